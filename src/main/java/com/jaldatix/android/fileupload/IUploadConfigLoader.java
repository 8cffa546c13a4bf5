package com.jaldatix.android.fileupload;

import com.jaldatix.android.fileupload.entity.UploadConfigBean;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 配置信息，由主项目提供，主要请求的是上传组件获取公共配置信息
 *
 */
public interface IUploadConfigLoader {

    /**
     * 异步加载方式加载信息
     *
     * @return
     */
    Observable<UploadConfigBean> loadUploadConfig(Map<String, String> configParams);

}
