/*
 * Renames image files and density folders to resource-style names. toResourceName marks every
 * uppercase letter with '@' followed by its lowercase form, and toResourceFile turns that into the
 * target File. renameRecursively applies this to every file in a tree, and renameChildren to each
 * direct entry of one folder. The result of renameTo is not checked, so a rename that fails goes
 * unnoticed.
 */
package app.util;

import app.model.ZoneSource;

import java.io.File;

/**
 * Renames drawable image files to Android resource names.
 */
public class DrawableRenamer {
    /**
     * Ignores args and prints two ZoneSource lookups to standard output.
     */
    public static void printResourceInfo(String[] args){

        System.out.println(ZoneSource.findCodeByLabel(ZoneSource.AUX.getName()));
        System.out.println(ZoneSource.findLabelByCode(ZoneSource.DISPLAY.getCode()));
    }

    private static void renameRecursively(String folderOrFilePath) {
        File file = new File(folderOrFilePath);

        if (!file.exists()) {
            System.out.println("file or folder don't exist");
            return;
        }

        System.out.println("file or folder exist");

        boolean isDirectory = file.isDirectory();
        // Directories are descended into but not renamed here; only files reach renameTo.
        if (isDirectory) {
            File[] files = file.listFiles();
            for (File child : files) {
                renameRecursively(child.getAbsolutePath());
            }
        } else {
            file.renameTo(toResourceFile(file));
        }
    }

    private static void renameChildren(String folderPath){
        File data = new File(folderPath);

        if(!data.exists()) {
            System.out.println("file or folder don't exist");
            return;
        }

        System.out.println("file or folder exist");

        boolean isDirectory = data.isDirectory();

        if(isDirectory) {
            File[] fileArray = data.listFiles();

            // Handles direct children only, including subfolders, to which toResourceFile may add
            // a mipmap prefix.
            for (File file : fileArray) {

                file.renameTo(toResourceFile(file));
            }
        }
    }

    private static String toResourceName(String sample) {
        if (sample == null || sample.isEmpty()) return null;
        for (int i = 0; i < sample.length(); i++) {
            char c = sample.charAt(i);
            if (c >= 'A' && c <= 'Z')
                sample = sample.replaceFirst("" + c, ("@" + c).toLowerCase());
        }

        return sample;
    }

    private static File toResourceFile(File file){
        String fileName = toResourceName(file.getName());

        if(file.isDirectory()) {
            if(fileName.contains("dpi") && !fileName.contains("mipmap")) {
                // A lowercase folder name such as "xxhdpi" becomes "mipmap-xxhdpi"; names that
                // already contain "mipmap" are left alone.
                return new File(file.getParent() + "/mipmap-" + fileName);
            }
        }else{
            if(fileName.endsWith(".png")){

                String res = fileName.toLowerCase().replaceFirst("^@", "").replaceAll("-@", "_").replaceAll("@", "_");

                System.out.println(file.getParent() + "/" + res);
                return new File(file.getParent() + "/" + res);
            }

        }

        // Any other file or folder maps to itself, so renaming it changes nothing.
        return file;

    }
}
