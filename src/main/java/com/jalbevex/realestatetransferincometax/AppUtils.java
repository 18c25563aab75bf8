/*
 * Gathers stateless helpers that parse, filter and format text and numbers, read and write files
 * under a folder, and list stored names. It also holds the small holder and callback types the
 * screens use to pass arguments. ArgHolder carries those arguments: dialogs, popups and sliders
 * copy it or put an input at item 0 before calling a listener, and a Cursor walks it. ListPopup,
 * AmountSlider and DelayedTask wrap Android views and the main-thread Handler, and
 * filterPermissions reads the activity from AppState.
 */
package com.jalbevex.realestatetransferincometax;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalbevex.realestatetransferincometax.SpriteKit.Sprite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for text, numbers and files, and the small types the screens pass around.
 */
public class AppUtils {

	// 표준 모드 (MainActivity turns it off for some device models)
	public static boolean standardModeEnabled = true;

	/**
	 * The manufacturer with its first letter upper-cased, a space and the model, e.g.
	 * "Samsung SM-G935S". Null when either is unknown.
	 */
	public static String getDeviceModel() {
		String maker = Build.MANUFACTURER, model = Build.MODEL;
		// Checking for empty first keeps substring(0, 1) from throwing on an empty manufacturer.
		if(isEmpty(maker) || isEmpty(model))
			return null;
		
		return maker.substring(0, 1).toUpperCase(Locale.ROOT) + maker.substring(1) + " " + model;
	}
	
	/**
	 * The given permissions that the app does not hold yet.
	 */
	public static String[] filterPermissions(String[] permissions) {
		if(permissions == null)
			return null;
		
		// AppState's activity must be set before this call, because checkSelfPermission is asked
		// of it.
		Activity activity = AppState.getInstance().activity;
		ArrayList<String> list = new ArrayList<>();
		
		for(String p : permissions) {
			if(activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
				list.add(p);
		}
		
		// With every permission granted this is an empty array, not null; null comes back only for
		// null input.
		return list.toArray(new String[0]);
	}
	
	public static boolean isEmpty(String s) { return s == null || s.length() == 0; }
	public static boolean isNotEmpty(String s) { return !isEmpty(s); }
	
	public static boolean equalsValue(String a, String b) {
		// Two nulls count as equal; a null and any string do not.
		return a == null ? b == null : a.equals(b);
	}
	
	public static boolean contains(String text, String part) {
		return text != null && part != null && text.contains(part);
	}
	
	/**
	 * True when part stands in s at offset.
	 */
	public static boolean regionMatches(String s, int offset, String part) {
		if(s == null || part == null)
			return false;
		
		// String.regionMatches gives false when offset is negative or the part would run past the
		// end, so no bounds check is needed here.
		return s.regionMatches(offset, part, 0, part.length());
	}
	
	public static int parseInt(String s) {
		try {
			// Null, blank, non-numeric and out-of-range text all throw here and fall back to 0, so
			// a caller cannot tell "0" from bad input.
			return Integer.parseInt(s.trim());
		}
		catch(Exception ex) { return 0; }
	}
	
	public static long parseLongValue(String s) {
		try {
			return Long.parseLong(s.trim());
		}
		catch(Exception ex) { return 0; }
	}
	
	public static float parseFloatValue(String s) {
		try {
			return Float.parseFloat(s.trim());
		}
		catch(Exception ex) { return 0.0f; }
	}
	
	/**
	 * Keeps 0-9 only (dates).
	 */
	public static String stripNonDigits(String s) {
		return keepChars(s, "0123456789");
	}
	
	/**
	 * Keeps digits, '.' and '-' (the share percent).
	 */
	public static String stripNonNumeric(String s) {
		return keepChars(s, "0123456789.-");
	}
	
	static String keepChars(String s, String allowed) {
		if(s == null)
			return null;
		
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < s.length(); i++) {
			// Each character is kept when it occurs in allowed, in its original order; for example
			// "1,234원" with only digits allowed gives "1234".
			if(allowed.indexOf(s.charAt(i)) != -1)
				sb.append(s.charAt(i));
		}
		
		return sb.toString();
	}
	
	/**
	 * A whole number with thousands commas: "3420000" gives "3,420,000".
	 */
	public static String formatAmount(String s) {
		// Unparsable text shows as "0", and a negative value keeps its sign: "-1500" gives
		// "-1,500".
		return String.format(Locale.US, "%,d", parseLongValue(s));
	}
	
	/**
	 * base × percent / 100, for text sizes.
	 */
	public static float scaledSize(int base, float percent) {
		// For example, a base of 1920 at 2.5 percent gives 48.0.
		return base * percent / 100.0f;
	}
	
	/**
	 * A record name from the current local time, "yyyyMMddHHmmss".
	 */
	public static String defaultName() {
		// The name has second resolution, so two calls within the same second give the same name.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
	
	/**
	 * Not empty, and only letters (Hangul included), digits and spaces.
	 */
	public static boolean isValidName(String s) {
		if(isEmpty(s))
			return false;
		
		for(int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Character.isLetterOrDigit accepts letters of any script, so Hangul passes, while
			// '/', '.', '-' and other punctuation fail.
			if(!Character.isLetterOrDigit(ch) && ch != ' ')
				return false;
		}
		
		return true;
	}
	
	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}
	
	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}
	
	/**
	 * The bytes from offset; a length of 0 reads to the end. Null when the file is missing.
	 */
	public static byte[] readFile(String path, int offset, int length) {
		if(!fileExists(path))
			return null;
		
		try {
			byte[] all;
			try(FileInputStream in = new FileInputStream(path)) {
				all = in.readAllBytes();
			}
			
			// Worked cases for a 10-byte file: offset 4 with length 3 gives bytes 4 to 6, and
			// offset 8 with length 0 gives bytes 8 and 9. Offset 12 clamps to 10 and gives an
			// empty array.
			int end = length == 0 ? all.length : Math.min(all.length, offset + length);
			return Arrays.copyOfRange(all, Math.min(offset, end), end);
		}
		catch(Exception ex) { ex.printStackTrace(); }
		
		return null;
	}
	
	/**
	 * Writes data into dir/name at offset, making dir when missing; offset 0 replaces the file's
	 * content. Returns null on success, otherwise a message for the user.
	 */
	public static String writeFile(byte[] data, String dir, String name, long offset) {
		try {
			File folder = new File(dir);
			// mkdirs also creates any missing parent folders; a folder that already exists skips
			// it.
			if(!folder.isDirectory() && !folder.mkdirs())
				return "실패: 저장 폴더를 만들 수 없습니다";
			
			File file = new File(folder, name);
			
			// Offset 0 opens a FileOutputStream, which truncates, so a shorter write leaves no old
			// bytes behind.
			if(offset == 0) {
				try(FileOutputStream out = new FileOutputStream(file)) {
					out.write(data);
				}
			}
			else {
				// Otherwise the bytes overwrite in place from offset, and the file grows when they
				// run past its end.
				try(RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
					raf.seek(offset);
					raf.write(data);
				}
			}
			
			return null;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return "실패: 파일을 저장할 수 없습니다\n" + ex.getMessage();
		}
	}
	
	public static String writeByteToFile(byte value, String dir, String name, long offset) {
		return writeFile(new byte[] { value }, dir, name, offset);
	}
	
	public static byte[] encodeText(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}
	
	public static String decodeText(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}
	
	/**
	 * The names of the files in dir with the extension ext, without it, one a line. Null when
	 * there are none or no folder.
	 */
	public static String listFiles(String dir, String ext) {
		// File.list gives null when dir is not a folder or cannot be read, and that ends here with
		// null.
		String[] names = dir == null ? null : new File(dir).list();
		if(names == null)
			return null;
		
		// Sorting gives a fixed order; names made by defaultName sort from oldest to newest.
		Arrays.sort(names);
		String suffix = "." + ext;
		StringBuilder sb = new StringBuilder();
		
		for(String name : names) {
			// For ext "dat", "a.dat" gives "a", while "a.dat.bak" and a folder called "b.dat" are
			// skipped.
			if(name.endsWith(suffix) && new File(dir, name).isFile()) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(name.substring(0, name.length() - suffix.length()));
			}
		}
		
		return sb.length() > 0 ? sb.toString() : null;
	}
	
	/**
	 * Splits text at its line breaks. Null for null or empty text.
	 */
	public static String[] splitLines(String s) {
		if(isEmpty(s))
			return null;
		
		// The pattern covers both \n and \r\n breaks, and split drops trailing empty strings, so
		// "a\n\nb\n" gives a, an empty line and b.
		return s.split("\r?\n");
	}
	
	/**
	 * An ordered list addressed by index, growing as needed.
	 */
	public static class ArgHolder<T> {
		/**
		 * Items live in a plain ArrayList, and gaps left by put hold null.
		 */
		ArrayList<T> items = new ArrayList<>();
		
		public void put(int index, T item) {
			// Pads with nulls up to index: put(2, x) on an empty holder gives null, null, x.
			while(items.size() <= index)
				items.add(null);
			
			items.set(index, item);
		}
		
		public void add(T item) { items.add(item); }
		
		public T get(int index) {
			// An index out of range gives null instead of throwing, just as a stored null would.
			return index >= 0 && index < items.size() ? items.get(index) : null;
		}
		
		public ArgHolder<T> copy() {
			ArgHolder<T> holder = new ArgHolder<>();
			// The copy has its own list but shares the item objects, so changing an item shows in
			// both holders.
			holder.items.addAll(items);
			return holder;
		}
		
		public void clear() { items.clear(); }
		public void remove(T item) { items.remove(item); }
		
		/**
		 * The item at the cursor, then the cursor moves on. Null at the end.
		 */
		public T next(Cursor cursor) {
			// A stored null comes back like the end marker, so callers that loop until null stop
			// at the first gap.
			if(cursor.index >= items.size())
				return null;
			
			return items.get(cursor.index++);
		}
		
		/**
		 * Makes the argument item 0, so an array travels whole.
		 */
		public void setItems(T item) { put(0, item); }
	}
	
	/**
	 * Keeps the position outside the holder, so several walks over one ArgHolder can run
	 * independently; it starts at 0.
	 */
	public static class Cursor {
		public int index;
	}
	
	public static class StringList extends ArgHolder<String> {
		public StringList() { }
		public StringList(String first) { add(first); }
		
		public void add(String[] list) {
			if(list != null)
				items.addAll(Arrays.asList(list));
		}
		
		public String[] toArray() {
			// An empty list gives null rather than an empty array, so callers test for null.
			return items.isEmpty() ? null : items.toArray(new String[0]);
		}
	}
	
	public interface Callback {
		void onEvent(ArgHolder<Object> args);
	}
	
	public interface DialogActionListener {
		void onTouchEvent(ArgHolder<Object> args);
	}
	
	public static class DialogAction {
		public ArgHolder<Object> args;
		public DialogActionListener listener;
	}
	
	/**
	 * Calls callback on the main thread after a delay.
	 */
	public static class DelayedTask {
		public Callback callback;
		
		public void run(long ms) {
			// The Handler posts to the main looper, so the callback always runs on the UI thread.
			// callback is read only when the delay ends, so clearing it before then skips the
			// call.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(callback != null)
						callback.onEvent(null);
				}
			}, ms);
		}
	}
	
	/**
	 * A list of entries over parent. Tapping entry i calls action.listener with a copy of
	 * action.args whose item 0 is i; a touch outside closes it and calls onDismiss.
	 */
	public static class ListPopup {
		/**
		 * parent hosts the popup and supplies its context, width and height size the PopupWindow,
		 * and selectedIndex -1 means there is no entry to scroll to.
		 */
		ViewGroup parent;
		int width, height, selectedIndex = -1;
		PopupWindow popup;
		ListView listView;
		
		public DialogAction action;
		public Callback onDismiss;
		
		public ListPopup(ViewGroup parent, Sprite anchor, int width, int height) {
			this.parent = parent;
			this.width = width;
			this.height = height;
		}
		
		public void setSelectedIndex(int index) { selectedIndex = index; }
		
		/**
		 * multiLine shows each entry whole; otherwise an entry keeps to one line. The last flag
		 * is passed false by every caller.
		 */
		public void show(float x, int y, String[] entries, final boolean multiLine, int backgroundResId, boolean unused) {
			try {
				listView = new ListView(parent.getContext());
				listView.setAdapter(new ArrayAdapter<String>(parent.getContext(), android.R.layout.simple_list_item_1, entries) {
					
					@Override
					public View getView(int position, View convertView, ViewGroup group) {
						TextView tv = (TextView)super.getView(position, convertView, group);
						tv.setTextColor(Color.BLACK);
						// Each row gets black text over the list's white or given background;
						// setSingleLine(true) keeps a long entry to one line.
						tv.setSingleLine(!multiLine);
						return tv;
					}
				});
				
				if(backgroundResId != 0)
					listView.setBackgroundResource(backgroundResId);
				else
					listView.setBackgroundColor(Color.WHITE);
				
				// setSelection scrolls the list to that entry when it opens.
				if(selectedIndex >= 0)
					listView.setSelection(selectedIndex);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> av, View view, int position, long id) {
						// The copy leaves the caller's args unchanged across taps. Item 0 is
						// overwritten with the tapped position, so tapping the third entry passes
						// 2 there; action and its listener must be set before any tap.
						ArgHolder<Object> args = action.args != null ? action.args.copy() : new ArgHolder<Object>();
						args.put(0, position);
						action.listener.onTouchEvent(args);
					}
				});
				
				popup = new PopupWindow(listView, width, height);
				popup.setOutsideTouchable(true);
				popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						if(onDismiss != null)
							onDismiss.onEvent(null);
					}
				});
				// x is truncated toward zero to whole pixels.
				popup.showAtLocation(parent, Gravity.NO_GRAVITY, (int)x, y);
			}
			catch(Exception ex) { ex.printStackTrace(); }
		}
		
		public void dismiss() {
			if(popup != null) {
				// Only a touch outside reports to onDismiss; the callers clear their own field.
				popup.setOnDismissListener(null);
				popup.dismiss();
			}
		}
	}
	
	/**
	 * The sale-amount slider of the result dialog. Each move puts the position into item 0 of
	 * args and calls the callback.
	 */
	public static class AmountSlider {
		Activity activity;
		Callback onChange;
		/**
		 * max and position are copied into the SeekBar only by build, so set them first.
		 */
		int max, position;
		
		public ArgHolder<Object> args;
		
		public AmountSlider(Activity activity, ViewGroup parent) {
			this.activity = activity;
		}
		
		public void setOnChangeCallback(Callback callback) { onChange = callback; }
		public void setMax(int value) { max = value; }
		public void setProgress(int value) { position = value; }
		
		public SeekBar build() {
			SeekBar sb = new SeekBar(activity);
			sb.setMax(max);
			sb.setProgress(position);
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					try {
						// The same args holder is reused for every move, so item 0 always holds
						// the latest position. args must be set before the first move; otherwise
						// the put throws and is only logged.
						args.put(0, progress);
						if(onChange != null)
							onChange.onEvent(args);
					}
					catch(Exception ex) { ex.printStackTrace(); }
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) { }
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) { }
			});
			
			return sb;
		}
	}
}
