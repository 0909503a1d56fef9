/*
 * Downloads an update package with Aria to one fixed file in app storage, then installs that same
 * file through a FileProvider content URI. download deletes the old file and returns Aria's task
 * id, with the version stored in the task's extend field. installApk only makes sense after the
 * download has finished, because it opens whatever file getApkFile names.
 */
package com.velvafen.bohaowang.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.processor.IHttpFileLenAdapter;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 版本更新：用 Aria 把新版安装包下载到应用自己的文件里，下载完成后再安装这个文件。
 * 下载进度、失败和完成由注册在 context 上的 Aria 监听处理。
 */
public class DownloadAppUtils {
    /**
     * Must match the authority declared for the FileProvider, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.velvafen.bohaowang.fileprovider";

    /** 安装包的保存位置，每次更新都覆盖同一个文件。 */
    public static File getApkFile(Context context) {
        return new File(context.getFilesDir(), "bohaowang.apk");
    }

    /**
     * Returns the id that Aria's create() gives the new task.
     */
    public static long download(Context context, String url, String version) {
        File apk = getApkFile(context);
        // 旧的安装包先删掉，免得装上上一次下载的版本
        apk.delete();
        return Aria.download(context)
                .load(url)
                .setFilePath(apk.getPath(), true)
                .option(new HttpOption().setFileLenAdapter(new FileLenAdapter()))
                .setExtendField(version)
                .ignoreFilePathOccupy()
                // 文件在应用自己的目录里，不需要存储权限
                .ignoreCheckPermissions()
                .create();
    }

    /**
     * Read permission on the content URI lets the package installer open a file that is private to
     * this app.
     */
    public static void installApk(Context context) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, getApkFile(context));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 文件长度取自 Content-Length。Aria 自带的取法按 "Content-Length" 原样查头，而 JDK 的
     * HttpURLConnection 按服务器发来的大小写保存头名（如 "Content-length"），这里不分大小写。
     */
    public static class FileLenAdapter implements IHttpFileLenAdapter {
        /**
         * Returns the first value of the first header named Content-Length in any case. For
         * example, "Content-length: 1048576 " gives 1048576. If no such header exists it returns
         * -1, and a non-numeric value throws NumberFormatException.
         */
        @Override
        public long handleFileLen(Map<String, List<String>> headers) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if ("Content-Length".equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                    return Long.parseLong(header.getValue().get(0).trim());
                }
            }
            return -1;
        }
    }
}
