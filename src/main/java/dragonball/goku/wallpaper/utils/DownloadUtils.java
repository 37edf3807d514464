/*
 * Saves an image from a URL into a folder under the shared Pictures directory and reports the
 * result through OnTaskCompleted. downloadUrlImageToStorage checks the link, picks a file name and
 * starts an AsyncTask. Its background step lets Glide fetch the image into Glide's disk cache. Its
 * main-thread step then copies that file into the app's folder, asks the media scanner to index it
 * and passes the resulting Uri to the listener on the main thread.
 */
package dragonball.goku.wallpaper.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;

import dragonball.goku.wallpaper.MyApplication;
import dragonball.goku.wallpaper.R;
import dragonball.goku.wallpaper.utils.glide.GlideApp;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadUtils {
    /**
     * listener may be null, and then all results are dropped. An invalid link is reported at once
     * through both onErrorLoad and onCompleted(null); later failures call only onErrorLoad.
     */
    public static void downloadUrlImageToStorage(final String linkDownload, final String nameImage, final OnTaskCompleted listener) {
        if(!CommonUtils.isStringDataValid(linkDownload)){
            if(listener != null){
                listener.onErrorLoad("url null");
                listener.onCompleted(null);
            }
            return;
        }

        String finalNameImage = nameImage;
        // The given name is kept only when it is valid and contains a dot. Otherwise the text
        // after the last slash is used, so a/b/goku.jpg, whose last slash is at index 3, gives
        // goku.jpg. When the only slash is at index 0, or there is none, the given name is kept.
        if (!(CommonUtils.isStringDataValid(nameImage) && nameImage.contains("."))){
            if (linkDownload.lastIndexOf("/") > 0) {
                finalNameImage = linkDownload.substring(linkDownload.lastIndexOf("/") + 1);
            }
        }

        new DownloadImageAsyncTask(listener).execute(linkDownload, finalNameImage);
    }

    private static class DownloadImageAsyncTask extends AsyncTask<String, Void, File> {
        private OnTaskCompleted listener;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
         * chosen name reaches the copy step.
         */
        private String finalNameImage = "";

        DownloadImageAsyncTask(OnTaskCompleted taskCompleted) {
            this.listener = taskCompleted;
        }

        @Override
        protected File doInBackground(String... doInBackgroundParams) {
            String linkDownload = doInBackgroundParams[0];
            finalNameImage = doInBackgroundParams[1];
            try {
                // get() blocks this background thread until Glide has the file on disk and returns
                // that cached file. Any exception yields null, which onPostExecute reports.
                return GlideApp.with(MyApplication.getInstance()).downloadOnly().load(linkDownload).submit().get();
            } catch (Exception ignored) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(File fileTmp) {
            // Nothing is written when no cached file was obtained, and the listener is told so.
            if(fileTmp == null){
                if (listener != null) {
                    listener.onErrorLoad("download failed");
                }
                return;
            }

            //// Create folder save image
            File folderImageApp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CommonUtils.stripAccents(MyApplication.getInstance().getString(R.string.app_name)).trim() + " Images");
            // mkdirs returns true only when it creates the folder, so the logged flag is false
            // when the folder already existed.
            boolean isFolderExist = folderImageApp.mkdirs();
            CommonUtils.showLogDebug("Folder have exist" + isFolderExist);

            //// Create File
            File imageFile = new File(folderImageApp, finalNameImage);
            // A name without a dot is only logged, and the file is still written under that name.
            if (!finalNameImage.contains(".")) {
                CommonUtils.showLogDebug("Khong dung format");
            }

            //// Write
            // Both streams are closed when the copy ends or fails.
            try (InputStream inputStream = new BufferedInputStream(new FileInputStream(fileTmp));
                 OutputStream outputStream = new FileOutputStream(imageFile)) {
                // Copies in 1024-byte chunks until read returns -1, so a 2500-byte image takes
                // reads of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();

                // The scan is requested only after the copy has finished and been flushed, so
                // onCompleted fires once the saved image is indexed.
                MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[]{imageFile.toString()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {

                    }

                    @Override
                    public void onScanCompleted(String s, final Uri uri) {
                        // observeOn moves delivery of the Uri to the main thread, so onCompleted
                        // runs there whatever thread the scan callback used.
                        Observable.just(uri).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Uri>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull Uri uri) {
                                if (listener != null) {
                                    listener.onCompleted(uri);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                });

            } catch (IOException ex) {
                if (listener != null) {
                    CommonUtils.showLogDebug(ex.getMessage());
                    listener.onErrorLoad(ex.getMessage());
                }
            }
        }
    }

    public interface OnTaskCompleted {
        void onCompleted(Uri uri);

        void onErrorLoad(String message);
    }
}
