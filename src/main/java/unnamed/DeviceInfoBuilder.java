/*
 * Collects device, screen, locale, network and SDK details and writes them as key/value pairs into
 * JSON objects for server requests. A lazily created singleton keeps the first Context it receives
 * and a default DeviceInfo, and most getters pass that context to static DeviceInfo helpers.
 * addDeviceInfo fills a device section. addRequestInfo fills request extras with an overlapping
 * set of keys, plus the stored fingerprint and identity, the app and SDK versions and the user
 * agent. Both use addHardwareInfo for the extended fields. A JSONException stops a fill partway
 * and is swallowed, so the object keeps only the keys written before it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfoBuilder {
    private final Context context;
    private final DeviceInfo deviceInfo;

    /**
     * Shared by every caller and never cleared in this class.
     */
    private static DeviceInfoBuilder instance;

    private DeviceInfoBuilder(Context context) {
        this.context = context;
        deviceInfo = new DefaultDeviceInfo();
    }

    /**
     * Returns an empty string below API 17 (JELLY_BEAN_MR1), where WebSettings.getDefaultUserAgent
     * is not available. It also returns an empty string when that call throws, because the
     * exception is dropped.
     */
    private String getWebUserAgent(Context context) {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
            }
        }
        return userAgent;
    }

    /**
     * Returns the current instance without creating one.
     */
    static DeviceInfoBuilder peekInstance() {
        // Returns null until getInstance has run once, so callers must handle a missing builder.
        return instance;
    }

    /**
     * <p>
     * Singleton method to return the device info builder. </p>
     *
     * @param context A {@link Context} from which this call was made.
     * @return A {@link DeviceInfoBuilder} instance.
     */
    static DeviceInfoBuilder getInstance(Context context) {
        // Only the first call creates the builder and fixes its context; after that the context
        // argument is ignored.
        if (instance == null) {
            instance = new DeviceInfoBuilder(context);
        }
        return instance;
    }

    /**
     * Returns true when the value is empty or holds the "no value" marker.
     */
    public static boolean isValidValue(String value) {
        // Callers write a field only when this returns false. TextUtils.isEmpty covers null before
        // equals runs, so null, "" and "bnc_no_value" all return true and their keys are skipped.
        return TextUtils.isEmpty(value) || value.equals("bnc_no_value");
    }

    private void addHardwareInfo(ServerRequest request, JSONObject json) throws JSONException {
        // Extended fields are added only when the request asks for them; otherwise the JSON is
        // left as it was.
        if (request.isExtendedDeviceInfoRequired()) {
            json.put(ResponseKey.CPUType.getKey(), DeviceInfo.getCpuType());
            json.put(ResponseKey.DeviceBuildId.getKey(), DeviceInfo.getDeviceBuildId());
            json.put(ResponseKey.Locale.getKey(), DeviceInfo.getLocale());
            json.put(ResponseKey.ConnectionType.getKey(), DeviceInfo.getConnectionType(context));
            json.put(ResponseKey.DeviceCarrier.getKey(), DeviceInfo.getCarrier(context));
            json.put(ResponseKey.OSVersionAndroid.getKey(), DeviceInfo.getOsVersion());
        }
    }

    public String getAppVersion() {
        return DeviceInfo.getAppVersion(context);
    }

    public long getApiLevel() {
        return DeviceInfo.getApiLevel(context);
    }

    public DeviceInfo.HardwareIdResult getHardwareIdResult() {
        getDeviceInfo();
        // The ID is looked up on each call, using the hardware-ID setting currently held by
        // SdkConfig.
        return DeviceInfo.getHardwareId(context, SdkConfig.getHardwareIdSetting());
    }

    public long getDeviceMemory() {
        return DeviceInfo.getDeviceMemory(context);
    }

    public String getOsName() {
        return DeviceInfo.getOsName(context);
    }

    /**
     * @return The {@link DeviceInfo} instance used by this builder
     */
    DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public boolean isDeviceRooted() {
        return DeviceInfo.isDeviceRooted(context);
    }

    void addDeviceInfo(ServerRequest request, JSONObject json) {
        try {
            DeviceInfo.HardwareIdResult hardwareIdResult = getHardwareIdResult();
            // Here the ID is written whether or not it is real, and IsHardwareIDReal carries that
            // flag. addRequestInfo instead requires a real ID.
            if (!isValidValue(hardwareIdResult.getId())) {
                json.put(ResponseKey.HardwareID.getKey(), hardwareIdResult.getId());
                json.put(ResponseKey.IsHardwareIDReal.getKey(), hardwareIdResult.isReal());
            }

            String vendorId = DeviceInfo.getBrand();
            if (!isValidValue(vendorId)) {
                json.put(ResponseKey.Brand.getKey(), vendorId);
            }
            String deviceModel = DeviceInfo.getModel();
            if (!isValidValue(deviceModel)) {
                json.put(ResponseKey.Model.getKey(), deviceModel);
            }
            // Density, height and width are always written. For example, a 1080x2340 screen at 440
            // dpi gives ScreenWidth 1080, ScreenHeight 2340 and ScreenDpi 440. A null
            // DisplayMetrics would throw NullPointerException, which the JSONException catch does
            // not handle.
            DisplayMetrics display = DeviceInfo.getScreenDisplay(context);
            json.put(ResponseKey.ScreenDpi.getKey(), display.densityDpi);
            json.put(ResponseKey.ScreenHeight.getKey(), display.heightPixels);
            json.put(ResponseKey.ScreenWidth.getKey(), display.widthPixels);
            json.put(ResponseKey.WiFi.getKey(), DeviceInfo.isWifiConnected(context));
            json.put(ResponseKey.UIMode.getKey(), DeviceInfo.getUiMode(context));
            String osName = DeviceInfo.getOsName(context);
            if (!isValidValue(osName)) {
                json.put(ResponseKey.OS.getKey(), osName);
            }
            json.put(ResponseKey.APILevel.getKey(), DeviceInfo.getSdkInt());
            // The extended fields come after the base fields, so a JSONException inside them
            // leaves the base fields already written.
            addHardwareInfo(request, json);
            // PluginVersion is written only together with PluginName, and only when the name is
            // non-null.
            if (SdkConfig.getPluginName() != null) {
                json.put(ResponseKey.PluginName.getKey(), SdkConfig.getPluginName());
                json.put(ResponseKey.PluginVersion.getKey(), SdkConfig.getPluginVersion());
            }

            //Add the current country
            String country = DeviceInfo.getCountry();
            // Country, language and local IP use plain emptiness checks, so unlike the other
            // fields the "bnc_no_value" marker would be written as is.
            if (!TextUtils.isEmpty(country)) {
                json.put(ResponseKey.Country.getKey(), country);
            }
            //Add the current language
            String language = DeviceInfo.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                json.put(ResponseKey.Language.getKey(), language);
            }
            //Add the device local ip address
            String localIpAddress = DeviceInfo.getLocalIpAddress();
            if (!TextUtils.isEmpty(localIpAddress)) {
                json.put(ResponseKey.LocalIP.getKey(), localIpAddress);
            }
            // The IMEI is read only when the stored preferences enable it; those preferences are
            // fetched with the builder's own context.
            if (SdkPreferences.getInstance(context).isImeiEnabled()) {
                String imei = DeviceInfo.getImei(context);
                if (!isValidValue(imei)) {
                    json.put(DeviceIdentifier.imei.getKey(), imei);
                }
            }
        } catch (JSONException ignore) {
            //Just ignore device data
        }
    }

    /**
     * Method to add request specific data
     *
     * @param request      A {@link ServerRequest} instance carrying details for the API.
     * @param context      A {@link Context} to fetch Android system resource values.
     * @param dbExtraData  A {@link SdkPreferences} object to fetch the stored pref details
     * @param requestExtra A {@link JSONObject} object to add Data related to this request
     */
    void addRequestInfo(ServerRequest request, Context context, SdkPreferences dbExtraData, JSONObject requestExtra) {
        try {
            DeviceInfo.HardwareIdResult hardwareIdResult = getHardwareIdResult();
            // Only a present, real ID is sent as AndroidID. Otherwise UnidentifiedDevice is set to
            // true, so exactly one of the two keys is written. For example, id "abc" with isReal
            // false gives UnidentifiedDevice true.
            if (!isValidValue(hardwareIdResult.getId()) && hardwareIdResult.isReal()) {
                requestExtra.put(ResponseKey.AndroidID.getKey(), hardwareIdResult.getId());
            } else {
                requestExtra.put(ResponseKey.UnidentifiedDevice.getKey(), true);
            }

            String vendorId = DeviceInfo.getBrand();
            if (!isValidValue(vendorId)) {
                requestExtra.put(ResponseKey.Brand.getKey(), vendorId);
            }
            String deviceModel = DeviceInfo.getModel();
            if (!isValidValue(deviceModel)) {
                requestExtra.put(ResponseKey.Model.getKey(), deviceModel);
            }
            // Uses the builder's stored context (this.context). The context argument is used only
            // for the user agent.
            DisplayMetrics display = DeviceInfo.getScreenDisplay(this.context);
            requestExtra.put(ResponseKey.ScreenDpi.getKey(), display.densityDpi);
            requestExtra.put(ResponseKey.ScreenHeight.getKey(), display.heightPixels);
            requestExtra.put(ResponseKey.ScreenWidth.getKey(), display.widthPixels);
            // Unlike addDeviceInfo, no WiFi key is written to the request extras.
            requestExtra.put(ResponseKey.UIMode.getKey(), DeviceInfo.getUiMode(this.context));
            String osName = DeviceInfo.getOsName(this.context);
            if (!isValidValue(osName)) {
                requestExtra.put(ResponseKey.OS.getKey(), osName);
            }
            requestExtra.put(ResponseKey.APILevel.getKey(), DeviceInfo.getSdkInt());
            addHardwareInfo(request, requestExtra);
            if (SdkConfig.getPluginName() != null) {
                requestExtra.put(ResponseKey.PluginName.getKey(), SdkConfig.getPluginName());
                requestExtra.put(ResponseKey.PluginVersion.getKey(), SdkConfig.getPluginVersion());
            }

            //Add the current country
            String country = DeviceInfo.getCountry();
            if (!TextUtils.isEmpty(country)) {
                requestExtra.put(ResponseKey.Country.getKey(), country);
            }
            //Add the current language
            String language = DeviceInfo.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                requestExtra.put(ResponseKey.Language.getKey(), language);
            }
            //Add the device local ip address
            String localIpAddress = DeviceInfo.getLocalIpAddress();
            if (!TextUtils.isEmpty(localIpAddress)) {
                requestExtra.put(ResponseKey.LocalIP.getKey(), localIpAddress);
            }

            // A null dbExtraData skips the fingerprint and identity here and also skips the IMEI
            // block below.
            if (dbExtraData != null) {
                if (!isValidValue(dbExtraData.getDeviceFingerprintId())) {
                    requestExtra.put(ResponseKey.DeviceFingerprintID.getKey(), dbExtraData.getDeviceFingerprintId());
                }
                String identity = dbExtraData.getIdentity();
                if (!isValidValue(identity)) {
                    requestExtra.put(ResponseKey.DeveloperIdentity.getKey(), identity);
                }
            }
            if (dbExtraData != null && dbExtraData.isImeiEnabled()) {
                String imei = DeviceInfo.getImei(this.context);
                if (!isValidValue(imei)) {
                    requestExtra.put(DeviceIdentifier.imei.getKey(), imei);
                }
            }

            //Add App Version
            requestExtra.put(ResponseKey.AppVersion.getKey(), getAppVersion());
            requestExtra.put(ResponseKey.SDK.getKey(), "android");
            // SDK name and version are fixed literals, so they change only when this code changes.
            requestExtra.put(ResponseKey.SdkVersion.getKey(), "5.0.3");
            requestExtra.put(ResponseKey.UserAgent.getKey(), getWebUserAgent(context));

            // Add LAT'D attribution window, if applicable
            if (request instanceof LatdRequest) {
                // Only a LatdRequest adds its attribution window; for any other request the key is
                // absent.
                requestExtra.put(ResponseKey.LATDAttributionWindow.getKey(), ((LatdRequest) request).getAttributionWindow());
            }
        } catch (JSONException ignore) {
            //Just ignore request data
        }
    }

    /**
     * Default implementation of {@link DeviceInfo}.
     */
    private class DefaultDeviceInfo extends DeviceInfo {
        /**
         * An empty subclass that inherits all of DeviceInfo unchanged. As a non-static inner
         * class, each instance holds a reference to its enclosing builder.
         */
        public DefaultDeviceInfo() {
        }
    }
}
