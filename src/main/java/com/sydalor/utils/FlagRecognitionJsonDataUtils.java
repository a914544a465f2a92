/*
 * Maps JSON text onto a FlagRecognitionData using a new Jackson ObjectMapper on every call.
 */
package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.FlagRecognitionData;

public class FlagRecognitionJsonDataUtils {

    public static FlagRecognitionData parseJson(String json) {

        ObjectMapper objMapper = null;
        FlagRecognitionData flagRecognitionData = null;
        try {
            objMapper = new ObjectMapper();
            flagRecognitionData = objMapper.readValue(json, FlagRecognitionData.class);

        } catch (Exception e1) {
            // Any exception from mapping is printed and swallowed, so null is returned.
            e1.printStackTrace();
        }
        return flagRecognitionData;
    }
}
