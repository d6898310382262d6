/*
 * Serves as a Volley image cache kept on disk: getBitmap decodes a stored byte entry back into a
 * Bitmap, and putBitmap hands the Bitmap to BitmapTask. BitmapTask compresses it to PNG off the
 * main thread and writes the bytes through DiskBasedCache.put when it finishes. A bitmap therefore
 * becomes readable only after its task completes, and a lookup before then misses.
 */
package com.pelvatix.fiosmobile.volley;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {

    public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    public DiskBitmapCache(File rootDirectory) {
        super(rootDirectory);
    }

    @Override
    public Bitmap getBitmap(String url) {
        // DiskBasedCache.get returns null on a miss, and that null is passed on so ImageLoader
        // goes to the network.
        Cache.Entry requestedItem = get(url);
        if (requestedItem == null) {
            return null;
        }

        // The whole stored array is decoded. If the bytes are not a decodable image, BitmapFactory
        // yields null, which reads as a miss.
        Bitmap map = BitmapFactory.decodeByteArray(requestedItem.data, 0,
                requestedItem.data.length);

        return map;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // A new task per call, since an AsyncTask instance can be executed only once.
        BitmapTask bitmapTask = new BitmapTask();
        // The argument order (bitmap, then url) must match the params[0] and params[1] casts in
        // doInBackground.
        bitmapTask.execute(bitmap, url);
    }

    /**
     * Compresses the bitmap to PNG bytes in the background and stores them
     * in the disk cache under the given url.
     */
    public class BitmapTask extends AsyncTask<Object, Void, Message> {

        @Override
        protected Message doInBackground(final Object... params) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            Bitmap bitmap = (Bitmap) params[0];
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageInByte = stream.toByteArray();

            Message message = Message.obtain();
            message.obj = imageInByte;

            Bundle bundle = new Bundle();
            bundle.putString("url", (String) params[1]);

            message.setData(bundle);

            return message;
        }

        /**
         * Runs on the main thread, so the disk write in put happens there rather than in the
         * background.
         */
        @Override
        protected void onPostExecute(Message result) {
            super.onPostExecute(result);
            // Only data is set; the entry's other fields keep their defaults.
            Cache.Entry entry = new Cache.Entry();
            entry.data = (byte[]) result.obj;

            String url = result.getData().getString("url");

            DiskBitmapCache.this.put(url, entry);

        }
    }

}
