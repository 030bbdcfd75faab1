/*
 * Task kinds given to TaskThread; only INIT, NEWADD and TIMEOUT start a host resolution there.
 */
package anet.channel.strategy.httpdns;

public enum ThreadType {

	//httpdns相关任务：初始化请求、新增请求、DNS结果超时请求、网络变化、httpdns文件读写
	HTTPDNSREQUEST_INIT, HTTPDNSREQUEST_NEWADD, HTTPDNSREQUEST_TIMEOUT, HTTPDNSREQUEST_NETWORKCHANGE, HTTPDNSFILE_READ, HTTPDNSFILE_WRITE, SYSTEMDNSTEST,
	//系统DNS测试、系统http请求测试
	SYSTEMHTTPTEST
}
