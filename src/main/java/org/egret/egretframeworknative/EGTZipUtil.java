/*
 * Extracts a zip archive into an output directory, either synchronously through unzip or on a new
 * thread through the static helpers. unzip makes two passes over the entries. The first sums their
 * uncompressed sizes into a total. The second creates folders and copies files while reporting
 * each entry name and running byte counts to the listener set by setListener. Every entry path
 * goes through resolveEntryFile, which rejects names that resolve outside the output directory.
 * The listener gets at most one result notification and is then cleared, so it serves a single
 * unzip call.
 */
package org.egret.egretframeworknative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EGTZipUtil {

    /**
     * Set to null once a result is reported and in unzip's finally block, so it must be set again
     * before each unzip call.
     */
    private UnzipEventListener listener = null;

    /**
     * Returns immediately; extraction runs on a newly started thread through
     * UnzipWithListenerTask.
     */
    public static void unzipFileWithListener(final String zipFileName, final String outputDirectory, UnzipListener listener) {
        new Thread(new UnzipWithListenerTask(listener, zipFileName, outputDirectory)).start();
    }

    public static native void nativeNotifyUnzipResult(String zipFileName, boolean success, boolean finished);

    public static native void nativeNotifyUnzipStep(String zipFileName, String eventName);


    /**
     * Fire-and-forget variant without a listener; nothing is returned to the caller.
     */
    public static void unzipFile(final String zipFileName, final String outputDirectory) {
        new Thread(new UnzipTask(zipFileName, outputDirectory)).start();
    }

    public void unzip(String zipFileName, String outputDirectory)
            throws IOException {
        ZipFile zipFile = null;

        // Both counters hold uncompressed byte sizes. ZipEntry.getSize returns -1 when a size is
        // unknown, which lowers these sums.
        long totalSize = 0;
        long unzippedSize = 0;

        try{
            EgretLogger.info("EGTZipUtil","unzip zipFileName = " + zipFileName + "; outputDirectory = " + outputDirectory);
            zipFile = new ZipFile(zipFileName);
            Enumeration<? extends ZipEntry> entriesEnum = zipFile.entries();

            File dir = new File(outputDirectory);
            // Creates the root and any missing parents; if this fails, the later FileOutputStream
            // throws and the failure path runs.
            dir.mkdirs();

            // The first pass only sums sizes, so that progress can be reported against the whole
            // archive.
            while (entriesEnum.hasMoreElements()) {
                ZipEntry zipEntry = entriesEnum.nextElement();
                totalSize += zipEntry.getSize();
            }

            // 循环对压缩包里的每一个文件进行解压
            entriesEnum = zipFile.entries();
            // The second pass uses a fresh enumeration because the first one is exhausted.
            while (entriesEnum.hasMoreElements()) {

                ZipEntry zipEntry;
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    zipEntry = entriesEnum.nextElement();

                    // The size is added before extraction, so the progress reported for an entry
                    // already counts it. For example, entries of 100 and 300 bytes report 100/400
                    // and then 400/400.
                    unzippedSize += zipEntry.getSize();
                    // 文件解压路径
                    final String entryName =  zipEntry.getName();
                    EgretLogger.info("EGTZipUtil","unzip entryName = " + outputDirectory + File.separator + zipEntry.getName());
                    // 判断是文件夹还是文件，分两种情况进行处理

                    if(listener != null){
                        // Step and progress are reported before the entry is written, so the
                        // listener sees an entry's name even if extracting it then fails.
                        listener.notifyUnzipStep(zipFileName, entryName);
                        listener.notifyUnzipProgress(unzippedSize,totalSize);
                    }
                    if (zipEntry.isDirectory()) {
                        String entryDir = zipEntry.getName();
                        // Directory names end with '/', so the last character is dropped:
                        // 'img/ui/' becomes 'img/ui', which is created along with any missing
                        // parents.
                        String entryPath = entryDir.substring(0,
                                entryDir.length() - 1);
                        resolveEntryFile(outputDirectory, entryPath)
                                .mkdirs();
                    } else {
                        int index;
                        // Parent folders are created for both separator styles. For 'img/ui/a.png'
                        // the '/' check below yields 'img/ui'; a name that uses only backslashes
                        // is handled here.
                        index = entryName.lastIndexOf("\\");
                        if (index != -1) {
                            File file = resolveEntryFile(outputDirectory,
                                    entryName.substring(0,
                                    index));
                            file.mkdirs();
                        }

                        index = entryName.lastIndexOf("/");
                        if (index != -1) {
                            File file = resolveEntryFile(outputDirectory,
                                    entryName.substring(0,
                                    index));
                            file.mkdirs();
                        }
                        // Resolved again for the full name, so the containment check applies to
                        // the file itself and not only to its folder.
                        File file = resolveEntryFile(outputDirectory,
                                zipEntry.getName());

                        input = zipFile.getInputStream(zipEntry);
                        output = new FileOutputStream(file);
                        int readLen = 0;
                        // Copies in 1024-byte chunks; read returns -1 at the end of the entry's
                        // stream.
                        byte[] buffer = new byte[1024];
                        while ((readLen = input.read(buffer)) != -1) {
                            output.write(buffer,0,readLen);
                        }
                        output.flush();
                        // Closing here and then nulling the variable keeps the finally block from
                        // closing the stream a second time.
                        output.close();
                        output = null;
                        EgretLogger.info("EGTZipUtil",file + " ： isExists=" +file.exists());
                    }

                } catch (IOException e) {
                    if(listener!=null){
                        // Reports failure with finished=false before rethrowing; the listener is
                        // cleared so the outer catch does not report it again.
                        listener.notifyUnzipResult(zipFileName,true, false);
                        listener = null;
                    }
                    e.printStackTrace();
                    throw new IOException("unzip fails" + e.toString());
                }finally{
                    // Close failures are swallowed so they cannot hide the exception being
                    // propagated.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {

                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            // Reached only when every entry was extracted without an IOException.
            if(listener != null){
                listener.notifyUnzipResult(zipFileName,true, true);
                listener = null;
            }

            EgretLogger.info("EGTZipUtil","unzipped file = " + zipFileName);

        }catch (IOException e){
            // Catches failures from opening the archive or from the first pass, and also the
            // rethrown per-entry failure, for which the listener is already null, so it is not
            // reported twice.
            if(listener!=null){
                listener.notifyUnzipResult(zipFileName,true, false);
                listener = null;
            }
            e.printStackTrace();
            throw new IOException("unzip fails" + e.toString());
        } finally {
            // Clears the listener on every exit, including runtime exceptions that skip both catch
            // blocks.
            listener = null;
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {

                }
            }
        }
    }

    public void setListener(UnzipEventListener listener) {
        this.listener = listener;
    }

    /**
     * Canonicalizes both paths, which resolves '..' and symbolic links, and accepts the target
     * only if it equals the base or lies under the base plus a separator. Adding the separator
     * stops a sibling such as '/out2' from matching the base '/out'. A name like '../x' throws
     * IOException, which unzip reports as a failed extraction.
     */
    private static File resolveEntryFile(String outputDirectory, String entryName) throws IOException {
        File target = new File(outputDirectory + File.separator + entryName);
        String basePath = new File(outputDirectory).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath)
                && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("zip entry is outside of the output directory: " + entryName);
        }
        return target;
    }
}
