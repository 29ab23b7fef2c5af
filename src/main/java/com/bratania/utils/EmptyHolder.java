/*
 * Package-private final class that declares no fields or methods.
 */
package com.bratania.utils;

final class EmptyHolder {

}
