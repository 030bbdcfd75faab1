package anetwork.network.cache;

/**
 * 缓存命中率统计的实现
 * 
 */
interface IUploadStatistics {
	/**
	 * 上传缓存命中的相关统计数据
	 */
	void upload(ApiCacheStatisticsDO item);
}
