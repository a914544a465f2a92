package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 视频详情：课程部分
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoParticularsPartData {

}
