/*
 * Sorts folders ahead of plain files; within each kind, names compare case-insensitively, so "b"
 * sorts after "A".
 */
package com.bratania.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Folders before files, each by name, case ignored.
 */
public class FileComparator implements Comparator<File> {

	@Override
	public int compare(File a, File b) {
		if (a.isDirectory() != b.isDirectory()) {
			return a.isDirectory() ? -1 : 1;
		}
		return a.getName().compareToIgnoreCase(b.getName());
	}
}
