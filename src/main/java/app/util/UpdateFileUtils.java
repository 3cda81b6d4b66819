/*
 * Manages an "Update" folder under the app's internal files directory. init must run first: it
 * sets filesPath and, through createUpdateDir, updatePath. Both stay empty strings until then, and
 * the list, find and clear methods read them.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class UpdateFileUtils {

	public static String updatePath = "";

	public static String filesPath = "";
	public static void init(Context context){
		File appDir = context.getFilesDir();
		filesPath = context.getFilesDir().getAbsolutePath();
		createUpdateDir(appDir, "Update");
	}
	public static void deleteFile(String path){
		if (path == null || path.isEmpty()) return;
		File file=new File(path);
		if (!file.exists()) {
			return;
		}
		file.delete();
	}

	/**
	 * Matches on a substring and keeps scanning, so when several files match, the last one listed
	 * wins; returns null when none match.
	 */
	public static String findFileByName(String nameContains) {
		String name = null;
		File[] files = listUpdateFiles();
		for (File file : files) {
			if (file.getName().contains(nameContains)) {
				name = file.getAbsolutePath();
			}
		}
		return name;
	}

	/**
	 * Compares whole names and ignores case; for example, "FW.BIN" matches "fw.bin".
	 */
	public static boolean hasFileByName(String name) {
		File[] files = listUpdateFiles();
		boolean has = false;
		for (File file : files) {
			if (file.getName().equalsIgnoreCase(name)) {
				has = true;
			}
		}
		return has;
	}

	public static boolean fileExists(String file){
		return (file != null && !file.isEmpty()) && new File(file).exists();
	}

	public static File getUpdateFile(String name) {
		if(name == null || name.isEmpty()) return null;
		return new File(updatePath, name);
	}

	public static File[] listUpdateFiles() {
		return new File(updatePath).listFiles();
	}

	/**
	 * The stored path is always filesPath + "/Update", whatever dir and dirName are. mkdir does
	 * nothing if the folder already exists.
	 */
	public static void createUpdateDir(File dir, String dirName) {
		final File newDir = new File(dir, dirName);
		updatePath = filesPath + "/Update";
		newDir.mkdir();
	}
	
	/**
	 * Deletes regular files only; subfolders and their contents stay.
	 */
	public static void clearUpdateFiles(){
		File[] files = new File(updatePath).listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
	/**
	 * Skips paths that do not exist and does not check the result of delete.
	 */
	public static void deleteFiles(ArrayList<String> paths) {
		if (paths == null || paths.isEmpty()) return;
		for (int i = 0; i < paths.size(); i++) {
			File file=new File(paths.get(i));
			if (!file.exists()) {
				continue;
			}
			file.delete();
		}
	}
}
