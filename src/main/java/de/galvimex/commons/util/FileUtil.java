package de.galvimex.commons.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;

public class FileUtil {

    public static void setExecuteFlagOnFile(File file, boolean ownerOnly) throws IOException {
        if (file != null) {
            boolean success = file.setExecutable(true, ownerOnly);
            if (success)
                return;
            throw new IOException("Could not set execute flag");
        }
    }

    public static void copyDir(File source, File destination, boolean overwrite) throws IOException {
        if ((source != null) && (destination != null)) {
            if (overwrite || !destination.exists())
                /*
                 * Fast way if all files can be overwritten
                 */
                FileUtils.copyDirectory(source, destination, false);
            else {
                /*
                 * If files shouldn't be overwritten.
                 */
                final Path sourcePath = Paths.get(source.getAbsolutePath());
                final Path destinationPath = Paths.get(destination.getAbsolutePath());
                /*
                 * Filter to exclude files that already exists in the destination directory
                 */
                FileUtils.copyDirectory(source, destination, file -> file.isDirectory() || !correspondingDestinationFileExists(sourcePath, destinationPath, file));
            }
        }else {
            throw new NullPointerException("'source' or 'destination' is null");
        }
    }

    /**
     * @param sourcePath A path to a source directory.
     * @param destinationPath A path to a destination directory.
     * @param file A file from the source directory.
     * 
     * @return <code>true</code> if the corresponding file in the destination directory exits.
     */
    private static boolean correspondingDestinationFileExists(Path sourcePath, Path destinationPath, File file) {
        final Path filePath = Paths.get(file.getAbsolutePath());
        final Path pathRelative = sourcePath.relativize(filePath);

        final File correspondingDestinationFile = destinationPath.resolve(pathRelative).toFile();
        return correspondingDestinationFile.exists();
    }

    /**
     * Move/rename file. If the destination already exists it will be overwritten. If the <code>destination</code>'s
     * directory does not exists it will be created. If the <code>destination</code> exists and is a directory,
     * the source directory will be moved to <code>destination</code>.
     * 
     * @param source The existing source directory or file.
     * @param destination The new destination directroy or file.
     * @throws IOException If any IO error occurs.
     * @throws NullPointerException If <code>source</code> or <code>destination</code> were <code>null</code>.
     */
    public static void move(File source, File destination) throws IOException {
        if ((source != null) && (destination != null)) {
            if (destination.exists()) {
                FileUtils.forceDelete(destination);
            }

            File destDir = destination.getParentFile();
            if (destDir != null)
                destDir.mkdirs();

            if (source.isFile())
                FileUtils.moveFile(source, destination);
            else
                FileUtils.moveDirectory(source, destination);
        }else {
            throw new NullPointerException("'source' or 'destination' is null");
        }
    }
    
	public static boolean isTxt(File file) {
		return isExtensionOf(file, "txt");
	}
	
	public static boolean isWAV(File file) {
		return isExtensionOf(file, "WAV");
	}
	
	public static boolean isPdf(File file) {
		return isExtensionOf(file, "pdf");
	}
	
	public static boolean isTif(File file) {
		return isExtensionOf(file, "tif") || isExtensionOf(file, "TIF");
	}

	public static boolean isWav(File file) {
		return isExtensionOf(file, "wav");
	}
	
	private static boolean isExtensionOf(File file, String extension) {
		return file.getName().endsWith(String.format(".%s", extension));		
	}
}
