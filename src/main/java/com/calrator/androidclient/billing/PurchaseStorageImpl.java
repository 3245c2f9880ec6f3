/*
 * Persists one purchase as a JSON object in a fixed file on external storage, optionally passed
 * through EncoderUtil.xorString with an access token. savePurchase serializes the purchase,
 * encodes it and overwrites the file. readSavedPurchase reads the whole file, applies the same
 * call with the token and rebuilds a Purchase. Every public method is synchronized on the single
 * shared instance, so within the process a save, read or delete never interleaves with another. A
 * read only yields the saved purchase when given the same token used to save it.
 */
package com.calrator.androidclient.billing;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.EncoderUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class PurchaseStorageImpl implements IPurchaseStorage {

    private static final String LOG_TAG = PurchaseStorageImpl.class.getSimpleName();

    /**
     * The path is relative to the external storage root and already ends with a separator.
     */
    public static final String FILES_DIRECTORY_NAME = ".vpnshield" + File.separator;
    public static final String PURCHASE_FILE_NAME = ".stored";

    /**
     * Created eagerly and returned by getInstance; the synchronized methods lock on this object.
     */
    private static final PurchaseStorageImpl instance = new PurchaseStorageImpl();

    // json fields
    private static final String JSON_ITEM_TYPE = "mItemType";
    /**
     * The same keys are written by serializePurchase and read by deserializePurchase, so renaming
     * one makes previously saved files unreadable for that field.
     */
    private static final String JSON_ORDER_ID = "mOrderId";
    private static final String JSON_PACKAGE_NAME = "mPackageName";
    private static final String JSON_SKU = "mSku";
    private static final String JSON_PURCHASE_TIME = "mPurchaseTime";
    private static final String JSON_PURCHASE_STATE = "mPurchaseState";
    private static final String JSON_DEVELOPER_PAYLOAD = "mDeveloperPayload";
    private static final String JSON_TOKEN = "mToken";
    private static final String JSON_ORIGINAL_JSON = "mOriginalJson";
    private static final String JSON_SIGNATRUE = "mSignature";
    private static final String JSON_APPSTORE_NAME = "appstoreName";


    public static IPurchaseStorage getInstance() {
        return instance;
    }

    @Override
    public synchronized void savePurchase(Purchase purchase, String accessToken) {
        String result = serializePurchase(purchase);

        if (Constants.DEBUG) {
            Log.d(LOG_TAG, "converted purchase: " + result);
        }

        File purchaseFile = getPurchaseFile();

        if (!TextUtils.isEmpty(accessToken)) {
            result = EncoderUtil.xorString(result, accessToken);
        }

        try {
            FileWriter fw = new FileWriter(purchaseFile);
            fw.write(result);
            fw.flush();
            fw.close();
        } catch (IOException e) {
            if (Constants.DEBUG) e.printStackTrace();
        }
    }

    /**
     * org.json's put with a null value removes the key instead of storing null, so null getters
     * leave their field out. A JSONException stops adding the remaining fields, but the partial
     * object is still returned.
     */
    private String serializePurchase(Purchase purchase) {
        JSONObject result = new JSONObject();
        try {
            result.put(JSON_ITEM_TYPE, purchase.getItemType());
            result.put(JSON_ORDER_ID, purchase.getOrderId());
            result.put(JSON_PACKAGE_NAME, purchase.getPackageName());
            result.put(JSON_SKU, purchase.getSku());
            result.put(JSON_PURCHASE_TIME, purchase.getPurchaseTime());
            result.put(JSON_PURCHASE_STATE, purchase.getPurchaseState());
            result.put(JSON_DEVELOPER_PAYLOAD, purchase.getDeveloperPayload());
            result.put(JSON_TOKEN, purchase.getToken());
            result.put(JSON_ORIGINAL_JSON, purchase.getOriginalJson());
            result.put(JSON_SIGNATRUE, purchase.getSignature());
            result.put(JSON_APPSTORE_NAME, purchase.getAppstoreName());
        } catch (JSONException e) {
            if (Constants.DEBUG) e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public synchronized Purchase readSavedPurchase(String accessToken) {
        File purchaseFile = getPurchaseFile();
        try {
            FileReader fileReader = new FileReader(purchaseFile);
            StringBuilder sb = new StringBuilder();
            int value;
            while ((value = fileReader.read()) != -1) {
                char ch = (char)value;
                sb.append(ch);
            }
            fileReader.close();
            String result = sb.toString();

            if (!TextUtils.isEmpty(accessToken)) {
                result = EncoderUtil.xorString(result, accessToken);
            }

            return deserializePurchase(result);
        } catch (IOException e) {
            if (Constants.DEBUG) Log.e(LOG_TAG, "Can't load previous purchase: " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * The appstore name is the only required key: getString throws when it is absent, and the
     * method then returns null. Every other key is read with opt*, so a missing field becomes ""
     * or 0. For example, a file without "mSku" produces a purchase whose sku is "".
     */
    private Purchase deserializePurchase(String result) {
        JSONObject observerPurchase;
        Purchase purchase;
        try {
            observerPurchase = new JSONObject(result);
            String appstoreName = observerPurchase.getString(JSON_APPSTORE_NAME);
            String itemType = observerPurchase.optString(JSON_ITEM_TYPE);
            String originalJson = observerPurchase.optString(JSON_ORIGINAL_JSON);
            String signature = observerPurchase.optString(JSON_SIGNATRUE);

            if (TextUtils.isEmpty(originalJson)) originalJson = new JSONObject().toString(); // fall back to an empty JSON object

            purchase = new Purchase(itemType, originalJson, signature, appstoreName);
        } catch (JSONException e) {
            if (Constants.DEBUG) e.printStackTrace();
            return null;
        }

        // The stored fields are applied through setters after construction, so the purchase
        // carries the values saved in the file.
        String developerPayload = observerPurchase.optString(JSON_DEVELOPER_PAYLOAD);
        String orderId = observerPurchase.optString(JSON_ORDER_ID);
        int purchaseState = observerPurchase.optInt(JSON_PURCHASE_STATE);
        long purchaseTime = observerPurchase.optLong(JSON_PURCHASE_TIME);
        String sku = observerPurchase.optString(JSON_SKU);
        String packageName = observerPurchase.optString(JSON_PACKAGE_NAME);
        String token = observerPurchase.optString(JSON_TOKEN);

        purchase.setDeveloperPayload(developerPayload);
        purchase.setOrderId(orderId);
        purchase.setPurchaseState(purchaseState);
        purchase.setPurchaseTime(purchaseTime);
        purchase.setSku(sku);
        purchase.setPackageName(packageName);
        purchase.setToken(token);

        return purchase;
    }

    /**
     * mkdirs runs on every call and its result is ignored. If the directory cannot be created, the
     * later read or write throws IOException and that is handled there.
     */
    private File getPurchaseFile() {
        File root = Environment.getExternalStorageDirectory();

        File filesDir = new File(root, FILES_DIRECTORY_NAME);
        filesDir.mkdirs();

        return new File(filesDir, PURCHASE_FILE_NAME);
    }

    @Override
    public synchronized boolean deletePurchase() {
        File purchaseFile = getPurchaseFile();
        return purchaseFile.delete();
    }
}
