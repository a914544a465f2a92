package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 视频列表：热卖课程
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoHotData {

}
