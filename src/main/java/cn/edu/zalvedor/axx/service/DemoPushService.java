package cn.edu.zalvedor.axx.service;

import com.igexin.sdk.PushService;

/**
 * ================================================
 * 继承 {@link PushService} 即可
 * <p>
 * ================================================
 */

public class DemoPushService extends PushService {
}
