/*
 * Reads configuration files bundled in the app's assets, either as raw text or as trimmed
 * key/value properties, and looks up one channel value from a fixed properties file. Both readers
 * catch every exception, print it, and return null instead of throwing. getChannelSortId builds on
 * getAssetPropConfig, so it also returns null when the file cannot be read.
 */
package com.abc.plugin.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class AssetsUtil {
    public static String getAssetConfigs(Context context, String assetsPath) {
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        String result = null;
        try {
            inputStreamReader = new InputStreamReader(
                    context.getAssets().open(assetsPath));
            br = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators and nothing is put back, so a file "a=1" then "b=2"
            // comes back as "a=1b=2"; the reader also uses the platform default charset.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Null when the asset cannot be opened or read.
        return result;
    }

    public static Map<String, String> getAssetPropConfig(Context context, String assetsPath) {
        InputStreamReader inputStreamReader = null;
        Map<String, String> configMap = null;
        try {
            Properties properties = new Properties();
            // Decoded explicitly as UTF-8, unlike getAssetConfigs.
            inputStreamReader = new InputStreamReader(context.getAssets().open(assetsPath), "UTF-8");
            properties.load(inputStreamReader);
            configMap = new HashMap<String, String>();
            Set<Map.Entry<Object, Object>> set = properties.entrySet();
            for (Map.Entry<Object, Object> entry : set) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Trimming can make two property keys equal; only the first one met in the
                // Properties iteration order is kept, and that order is not defined.
                if (!configMap.containsKey(key)) {
                    configMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops any partly filled map, so callers get either a complete map or null.
            configMap = null;
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return configMap;
    }

    public static String getChannelSortId(Context context) {
        Map<String, String> map = getAssetPropConfig(context, "jtly_sdk_config.properties");
        if (map != null) {
            // Null when the file is unreadable or has no such key.
            return map.get("channelSortId");
        }
        return null;
    }
}
