package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 视频列表：我的课程
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoMyData {

}
