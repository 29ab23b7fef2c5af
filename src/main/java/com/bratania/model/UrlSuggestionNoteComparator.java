/*
 * Sorts UrlSuggestionItem objects by note, highest first. As a raw Comparator, it fails with
 * ClassCastException when given any other type.
 */
package com.bratania.model;

import com.bratania.model.items.UrlSuggestionItem;

import java.util.Comparator;

public final class UrlSuggestionNoteComparator implements Comparator{

	@Override
	public final int compare(Object o1, Object o2)
    {
        UrlSuggestionItem usn1 = (UrlSuggestionItem) o1;
        UrlSuggestionItem usn2 = (UrlSuggestionItem) o2;
		Float note1 = new Float(usn1.getNote());
		Float note2 = new Float(usn2.getNote());
        return note2.compareTo(note1); //compare in "reverse" order in order to sort descending
    }
}
