/*
 * Keeps a list of text records in one file, each followed by the separator, and reads, appends and
 * removes them through the AppUtils file helpers. writeText either replaces the whole file or
 * appends at its current length. readEntries splits the decoded text back into records, and
 * removeEntry rereads them, drops one match and rewrites the rest.
 */
package com.jalbevex.realestatetransferincometax;

import java.io.File;

/**
 * A file of text records. A record may hold blank lines, so each one ends with a separator that
 * typed text cannot hold.
 */
public class DataFile {

	static final String SEPARATOR = "\u001E";	// ASCII record separator
	
	String dir, name;
	
	public DataFile(String dir, String name) {
		this.dir = dir;
		this.name = name;
	}
	
	/**
	 * Stores text as the only record, or with append as one more record after those stored.
	 * Returns null on success, otherwise a message for the user.
	 */
	public String writeText(String text, boolean append) {
		// A missing file has length 0, so appending to it writes from the start.
		long offset = append ? new File(dir, name).length() : 0;
		return AppUtils.writeFile(AppUtils.encodeText(text + SEPARATOR), dir, name, offset);
	}
	
	/**
	 * The stored records in order, or null when there are none.
	 */
	public AppUtils.StringList readEntries() {
		// The path is built by concatenation, so dir must end with "/" as AppState.dataDir does.
		String s = AppUtils.decodeText(AppUtils.readFile(dir + name, 0, 0));
		if(AppUtils.isEmpty(s))
			return null;
		
		AppUtils.StringList list = new AppUtils.StringList();
		// split drops the empty string after the final separator, so two stored records give two
		// entries.
		list.add(s.split(SEPARATOR));
		return list.toArray() == null ? null : list;
	}
	
	/**
	 * Removes the first record equal to record and writes the rest back. True when one was removed.
	 */
	public boolean removeEntry(String record) {
		AppUtils.StringList list = readEntries();
		if(list == null)
			return false;
		
		StringBuilder sb = new StringBuilder();
		boolean removed = false;
		
		for(String entry : list.toArray()) {
			// Only the first equal record is removed; any duplicates after it are kept.
			if(!removed && entry.equals(record))
				removed = true;
			else
				sb.append(entry).append(SEPARATOR);
		}
		
		return removed && AppUtils.writeFile(AppUtils.encodeText(sb.toString()), dir, name, 0) == null;
	}
}
