package com.iflytek.practicemanage.util;

/**
 * RSA 公钥加密（登录密码），与应用的 {@link cn.edu.zalvedor.axx.source.utils.RSAUtils} 相同：
 * 同一服务器公钥、RSA/ECB/PKCS1Padding、Base64 结果。
 */
public class RSAUtils extends cn.edu.zalvedor.axx.source.utils.RSAUtils {
}
