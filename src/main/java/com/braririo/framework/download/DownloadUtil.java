/*
 * Downloads a file through Retrofit and saves it under a fixed name in the directory given by
 * FileManager. downloadFile enqueues the request, and a successful response is handed to
 * FileDownloadRun on a new thread. That thread copies the body to disk in 4 KB chunks and reports
 * progress, success or failure to the DownloadListener. HTTP errors and transport failures are
 * reported from the Retrofit callback without touching the disk.
 */
package com.braririo.framework.download;

import com.braririo.framework.manager.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadUtil {

    public static void downloadFile(Retrofit retrofit, final String fileUrl, final DownloadListener listener) {
        DownLoadService downloadService = retrofit.create(DownLoadService.class);
        Call<ResponseBody> call = downloadService.downloadFileUrl(fileUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only successful responses reach the disk; any other response becomes a message
                // built from the status code and reason, such as "404 Not Found".
                if (response.isSuccessful()) {
                    // The copy runs on its own thread so blocking stream reads stay off the
                    // callback thread; the listener is then called from that thread.
                    new Thread(new FileDownloadRun(response, listener)).start();
                } else {
                    listener.onFail(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFail(t.getMessage());
            }
        });
    }

    /**
     * Returns true once the whole body is written; an I/O error while reading or writing is
     * reported through onFail and gives false.
     */
    private static boolean writeResponseBodyToDisk(ResponseBody body, DownloadListener listener) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                File file = new File(FileManager.getInstance().getFilePath() + File.separator + "yunjia.apk");
                // Any earlier file at this path is removed so the new download replaces it.
                if (file.exists()) {
                    file.delete();
                }
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);
                    // At end of stream, success is reported with the saved path before the loop
                    // exits.
                    if (read == -1) {
                        if (listener != null)
                            listener.onSuccess(file.getPath());
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;
                    // Multiplying by 100 before dividing keeps integer precision: 4096 of 8192
                    // bytes gives 409600 / 8192 = 50.
                    int progress = (int) (100 * fileSizeDownloaded / fileSize);
                    // An unknown length (-1) gives no percentage.
                    if (listener != null && fileSize > 0)
                        listener.onProgress(progress);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                if (listener != null)
                    listener.onFail("" + e.getMessage());
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // closing a stream failed
            return false;
        }
    }

    public interface DownloadListener {
        void onSuccess(String fileUrl);
        void onFail(String errorMsg);
        void onProgress(int progress);
    }

    public static class FileDownloadRun implements Runnable {

        Response<ResponseBody> mResponseBody;
        DownloadListener mDownloadApkListener;

        public FileDownloadRun(Response<ResponseBody> responseBody, DownloadListener downloadListener) {
            this.mResponseBody = responseBody;
            this.mDownloadApkListener = downloadListener;
        }

        @Override
        public void run() {
            DownloadUtil.writeResponseBodyToDisk(mResponseBody.body(), mDownloadApkListener);
        }
    }

}
