package com.iflytek.classroomattendance.application;

import com.iflytek.cloud.IdentityVerifier;

/**
 * application
 */

public interface MyApplication {

    /**
     * 初始人脸识别对象
     * @return 返回人脸识别对象
     */
    IdentityVerifier initIdentityVerifier();
}
