package cn.pelderix.meetoftuhao.module.base.http;

/**
 * What a call to the live host (com.cysaro.host) answers with, as the host's model callbacks
 * (IModelCallback) carry it; the callers read the reply's JSON, so it holds nothing of its own.
 */
public class HostCommonParams {
}
