/*
 * Turns the URI in a picker result into a file-system path for CameraHelper, or null when no path
 * is found. GetPath shows the resolved path in a short toast. Above KitKat it resolves through
 * getPath, which handles external-storage, downloads and media document URIs as well as plain
 * content and file URIs. On KitKat and below it queries the URI directly through
 * getRealPathFromURI. Every query goes through the Cocos2dxActivity context's content resolver and
 * reads the DATA column of the first row.
 */
package org.weldabex.camera;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;

class CameraPathHelper {
    public static String GetPath(Intent data) {
        Uri uri = data.getData();
        // A file URI is only shown here and then goes through the version branch too; above
        // KitKat, getPath returns the same path.
        if ("file".equalsIgnoreCase(uri.getScheme())){
            String path = uri.getPath();
            Toast.makeText(Cocos2dxActivity.getContext(),path,Toast.LENGTH_SHORT).show();

        }

        // The test is strictly above KitKat, so API 19 itself takes the else branch, even though
        // getPath accepts 19.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            String path = getPath(uri);
            Toast.makeText(Cocos2dxActivity.getContext(),path,Toast.LENGTH_SHORT).show();
            return path;
        } else {
            String path = getRealPathFromURI(uri);
            Toast.makeText(Cocos2dxActivity.getContext(),path,Toast.LENGTH_SHORT).show();
            return path;
        }
    }

    public static String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver contentResolver = Cocos2dxActivity.getContext().getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            // A cursor without the DATA column makes getColumnIndexOrThrow throw to the caller.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }
        cursor.close();
        return null;
    }

    public static String getPath(final Uri uri) {
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(Cocos2dxActivity.getContext(), uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // An id such as primary:DCIM/a.jpg maps to the external storage directory plus
                // /DCIM/a.jpg. Other volumes fall through to null.
                final String[] pathInfo = docId.split(":");
                final String type = pathInfo[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + pathInfo[1];
                }
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // Newer versions may give a non-numeric id: "raw:" followed by the file's path,
                // or another form that no downloads row matches.
                if (!TextUtils.isDigitsOnly(id)) {
                    return id.startsWith("raw:") ? id.substring(4) : null;
                }
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(contentUri, null, null);
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] pathInfo = docId.split(":");
                final String type = pathInfo[0];
                // A type other than image, video or audio has no table here: null is returned, and
                // GetAlbumImagePath tries its own resolvers.
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The id after the colon is bound as a selection argument, so image:42 queries the
                // image table for _id 42.
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{
                    pathInfo[1]
                };
                return getDataColumn(contentUri, selection, selectionArgs);
            }


        }
        else if ("content".equalsIgnoreCase(uri.getScheme())){
            // Content URIs outside the document branch are queried as is, and file URIs already
            // hold the path.
            return getDataColumn(uri, null, null);
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())){
            return uri.getPath();
        }
        // Also reached for document URIs of other authorities and for non-primary external
        // volumes.
        return null;
    }

    /**
     * Closes the cursor in finally, so it is also closed on the early return and when the query
     * throws. A missing row gives null, and a missing DATA column throws.
     */
    public static String getDataColumn(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {
            column
        };
        try {
            cursor = Cocos2dxActivity.getContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Authority checks that decide which getPath branch a document URI takes.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
