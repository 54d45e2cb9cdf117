package com.velteno.liboffers.http;

import android.content.Context;

import com.velteno.liboffers.utils.OffersLog;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * Items by id, each with an expiry date, kept as files in the app's cache dir so they last across
 * launches
 */
@EBean
public class Cache {

    @RootContext
    Context context;

    private static final String CACHE_DIR_NAME = "liboffers";

    /**
     * The id is used as the file name as given; the directory is created on each call if needed.
     */
    private File fileForId(String id) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        dir.mkdirs();
        return new File(dir, id);
    }

    /**
     * @return the item stored under the id, null when there is none or it has expired
     */
    public synchronized Object getCacheItemForId(String id) throws Exception {
        // Each file holds the expiry Date, then the item, in the order replaceCacheItemForId
        // writes them.
        File file = fileForId(id);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            Date expiryDate = (Date) in.readObject();
            // The check is strict, so an item expiring exactly now is still returned.
            if (expiryDate.before(new Date())) {
                file.delete();
                return null;
            }
            // Read and deserialize errors reach the caller as exceptions.
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Stores the item under the id in place of any earlier one; failures are only logged
     */
    public synchronized void replaceCacheItemForId(String id, Serializable item, Date expiryDate) {
        // synchronized guards only this instance; Cache_.getInstance_ makes a new one per call.
        try {
            // FileOutputStream truncates the file, so the earlier item is gone once writing
            // starts.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileForId(id)));
            try {
                // expiryDate must not be null, since the read calls before on it.
                out.writeObject(expiryDate);
                out.writeObject(item);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            OffersLog.e("Offers", "Failed to write cache item [id " + id + "][" + e + "]");
        }
    }
}
