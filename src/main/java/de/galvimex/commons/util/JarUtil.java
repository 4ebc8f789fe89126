package de.galvimex.commons.util;

import de.galvimex.commons.io.TransactionalFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class JarUtil {
    public static String JAR_CREATOR = "galvimex JAR writer $LastChangedRevision$";

    public static void extractJar(File jarFile, File targetDir) throws IOException {
        String targetDirPath = targetDir.getCanonicalPath() + File.separator;
        try (FileInputStream fin = new FileInputStream(jarFile);) {
            try (JarInputStream jin = new JarInputStream(fin)) {
                for (JarEntry entry = jin.getNextJarEntry(); entry != null; entry = jin.getNextJarEntry()) {
                    File targetFile = new File(targetDir, entry.getName());
                    // reject entries that would be written outside of the target directory
                    if (!targetFile.getCanonicalPath().startsWith(targetDirPath))
                        throw new IOException("Entry is outside of the target directory: " + entry.getName());
                    if (entry.isDirectory()) {
                        FileUtils.forceMkdir(targetFile);
                        continue;
                    }
                    FileUtils.forceMkdir(targetFile.getParentFile());
                    try (FileOutputStream fout = new FileOutputStream(targetFile)) {
                        IOUtils.copy(jin, fout);
                    }
                }
            }
        }
    }

    /**
     * Create JAR file from directory content. In case <code>sourceDir</code> does not
     * exists, the JAR (and manifest) will be created but won't contain any files.
     * <p>
     * No data check done by this method.
     * 
     * @param manifest manifest for produced jar file. May be <code>null</code>
     * @param sourceDir content of this directory will be stored inside jat file, manifest directory should be within sourceDir
     * @param targetJarFile file to create
     * @throws IOException any IO errors will be reported.
     */
    public static void createJar(Manifest manifest, File sourceDir, File targetJarFile) throws IOException {
        Collection<File> files = null;
        if (sourceDir.exists() && sourceDir.isDirectory())
        	files = FileUtils.listFiles(sourceDir, FileFilterUtils.trueFileFilter(), FileFilterUtils.trueFileFilter());	
        else
        	files = new ArrayList<File>(0);    
        
        createJar(manifest, sourceDir, files, true, targetJarFile);
    }

    /**
     * Create JAR file from given set of files. No data check done by this method.
     * 
     * @param manifest manifest for produced JAR file. May be <code>null</code>
     * @param baseDir all files inside jar will be placed relative to this directory, manifest directory should be within sourceDir.
     * @param filesToStore files to store inside jar archive.
     * @param dirRecursion <code>true</code> if whole directory tree should be included into JAR
     * , <code>false</code> if only direct directory children will be used
     * @param targetFile file to create
     * @throws IOException any IO errors will be reported
     */
    public static void createJar(Manifest manifest, File baseDir, Collection<File> filesToStore, boolean dirRecursion, File targetFile) throws IOException {
        // Override existing file, to not mix new and old content.
        TransactionalFileOutputStream fout = new TransactionalFileOutputStream(targetFile);
        JarOutputStream jout = null;

        try {
            if (manifest != null) {
                if (StringUtils.isBlank(manifest.getMainAttributes().getValue(Attributes.Name.MANIFEST_VERSION)))
                    manifest.getMainAttributes().putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
                manifest.getMainAttributes().putValue("Created-By", JAR_CREATOR);
                manifest.getMainAttributes().putValue("Create-Date", DateFormatUtils.ISO_8601_EXTENDED_DATETIME_TIME_ZONE_FORMAT.format(System.currentTimeMillis()));

                jout = new JarOutputStream(fout, manifest);
            } else jout = new JarOutputStream(fout);

            Collection<File> files = filesToStore;
            if (dirRecursion) {
                files = new LinkedList<File>();

                for (File file : filesToStore) {
                    if (file.isDirectory()) {
                        files.addAll(FileUtils.listFiles(file, FileFilterUtils.trueFileFilter(), FileFilterUtils.trueFileFilter()));
                    } else {
                        files.add(file);
                    }
                }
            }

            String baseName = FilenameUtils.normalize(baseDir.getCanonicalPath());
            for (File file : files) {
                if (!file.isFile())
                    continue;

                String name = FilenameUtils.normalize(file.getCanonicalPath());
                name = StringUtils.substringAfter(name, baseName);
                if (StringUtils.isBlank(name))
                    name = FilenameUtils.normalize(file.getCanonicalPath());

                name = convertToZipName(name);
                if (StringUtils.isBlank(name))
                    continue;

                putFile(name, file, jout);
            }
            // writes the central directory, so that a failure aborts instead of leaving a broken jar
            jout.finish();
        } catch (IOException ex) {
            fout.abort();
            throw ex;
        } finally {
            IOUtils.closeQuietly(jout);
            IOUtils.closeQuietly(fout);
        }
    }

    private static void putFile(String entryName, File file, JarOutputStream jout) throws IOException {
        ZipEntry entry = new ZipEntry(entryName);
        jout.putNextEntry(entry);
        
        if (file.length() > 0) {
        	FileInputStream fin = null;
        	try {
        		fin = new FileInputStream(file);
        		IOUtils.copy(fin, jout);
        	}finally{
        		IOUtils.closeQuietly(fin);
        	}
        }
        
        jout.closeEntry();
    }

    // zip entry names use "/" as separator and must not start with "/"
    private static String convertToZipName(String name) {
        name = name.replace('\\', '/');
        while (name.startsWith("/"))
            name = StringUtils.substring(name, 1);
        return name;
    }
}
