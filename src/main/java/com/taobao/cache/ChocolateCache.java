/*
 * Stores byte arrays under a string key and integer id in one fixed-size file of 128-byte blocks,
 * written as a ring. Each put appends a 25-byte header, the key, the data and the description at
 * the write cursor. Its 22-byte record is buffered and then flushed, 63 at a time or on wrap or
 * close, into the 11 blocks reserved before that data. Wrapping restarts at block 12 with a bumped
 * generation, so older objects stay readable until they are overwritten. An in-memory table keyed
 * by key hash and id, rebuilt on open from the segment chain, serves lookups, and frequent hits
 * near the cursor are copied forward.
 */
package com.taobao.cache;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Created only through getInstance. Nearly every operation takes the read-write lock in write
 * mode, lookups included, since they prune the in-memory table and may rewrite hit counts on disk.
 * setDeleteEvent, setReadOnly and getFileSize take no lock.
 */
@SuppressLint("NewApi")
public class ChocolateCache {

	private final int maxEntries = 50;
	private final int retryCount = 3;
	private final int defaultBlockCount = 10;
	/**
	 * Running count and byte total of indexed objects with nonzero size, added to by indexObject;
	 * shouldKeep uses their ratio as the average object size.
	 */
	private long objectCount;
	private long totalSize;
	private RandomAccessFile randomFile;
	private FileChannel fileChannel;
	/**
	 * One index segment: a 22-byte segment header followed by up to 63 records of 22 bytes, 1408
	 * bytes or exactly 11 blocks. Records accumulate from position 22, and the header slot is
	 * filled only at flush time.
	 */
	private ByteBuffer indexBuffer;
	/**
	 * Exactly one 25-byte object header, reused by writeEntry and by the recovery scan.
	 */
	private ByteBuffer headerBuffer;
	/**
	 * Live ring state. writeStart is the block where the pending segment will be flushed and
	 * writeCursor the next data block (writeStart + 11 right after a flush). prevStart is the
	 * previously flushed segment and version the current generation.
	 */
	CossCacheInfo cacheInfo;
	private String fileName;
	private CacheImp.IFileDeleteEvent deleteEvent;
	/**
	 * Taken in openCache; if tryLock yields no lock, the cache does not open.
	 */
	private FileLock fileLock;
	private boolean readOnly = false;
	private BufferPool bufferPool;
	/**
	 * A quarter of maxBlocks; shouldKeep never copies forward an object more than this many blocks
	 * ahead of the cursor.
	 */
	private int reuseThreshold;
	/**
	 * Maps keyHash (String.hashCode of the key) to a table from objectId to the newest known
	 * record. Different keys with equal hashes share a table, so get confirms the key from disk.
	 */
	private SparseArray<SparseArray<CossObject>> objectTable;
	private File cacheFile;
	/**
	 * Set by close and checked first by public operations and by openCache, so a closed instance
	 * cannot be reopened.
	 */
	private boolean closed = false;
	private ICacheStatisticsCallBack statisticsCallback;

	/**
	 * One open instance per file path, guarded by the class monitor; close removes the entry.
	 */
	public static Map<String, ChocolateCache> instances = new HashMap<String, ChocolateCache>();

	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	protected ChocolateCache() {
		// 22 * 64 is one segment header plus 63 records.
		indexBuffer = ByteBuffer.allocate(22 * 64);
		headerBuffer = ByteBuffer.allocate(25);
		bufferPool = new BufferPool();
	}

	/**
	 * Returns the instance already open for the path, whatever size is passed; size matters only
	 * when a new instance opens the file. A failed open leaves no map entry.
	 */
	public static ChocolateCache getInstance(String fileName, int size) {
		synchronized (ChocolateCache.class) {
			if (TextUtils.isEmpty(fileName)) {
				Log.e("ChocolateCache", "fileName is null");
				return null;
			} else if (size < 1048576) {
				Log.e("ChocolateCache", "size must larger than1048576");
				return null;
			}
			ChocolateCache chocolateCache = instances.get(fileName);
			if (chocolateCache == null) {
				chocolateCache = new ChocolateCache();
				if (chocolateCache.openCache(fileName, size)) {
					instances.put(fileName, chocolateCache);
				} else {
					chocolateCache = null;
				}
			}
			return chocolateCache;
		}
	}

	public void setStatisticsCallback(ICacheStatisticsCallBack statisticsCallback) {
		try {
			lock.writeLock().lock();
			this.statisticsCallback = statisticsCallback;
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void setDeleteEvent(CacheImp.IFileDeleteEvent event) {
		deleteEvent = event;
	}

	/**
	 * Pending index records are flushed before the lock and channel are released, so objects
	 * written since the last flush can be found on the next open. The instance leaves the map
	 * first, so a later getInstance for the path builds a fresh instance.
	 */
	public void close() {
		synchronized (ChocolateCache.class) {
			instances.remove(fileName);
			try {
				lock.writeLock().lock();
				closed = true;
				advanceBlock(false);
				try {
					if (fileLock != null) {
						fileLock.release();
					}
					if (randomFile != null) {
						randomFile.close();
					}
					if (fileChannel != null) {
						fileChannel.close();
					}
				} catch (IOException ex) {
					Log.e(ChocolateCache.class.getSimpleName(),
							"close file failed : on close cosscache :"
									+ ex.getMessage());
				}
				objectTable.clear();
				bufferPool.clearPool();
			} finally {
				lock.writeLock().unlock();
			}
		}
	}

	/**
	 * Called under the write lock before each write, remove or clear. If the file exists but the
	 * channel was closed, it reopens and relocks. If the file was deleted, it drops all handles
	 * and rebuilds an empty cache of the same block count through openCache, closing the instance
	 * when that fails.
	 */
	private void ensureFileOpen() {
		if (cacheFile.exists()) {
			if (!fileChannel.isOpen()) {
				fileLock = null;
				try {
					randomFile = new RandomAccessFile(
							cacheFile.getAbsolutePath(), "rw");

					fileChannel = randomFile.getChannel();
					fileLock = fileChannel.tryLock();
				} catch (Exception ex) {
					Log.e(ChocolateCache.class.getSimpleName(),
							"reopen file failed: " + ex.getMessage());
				}
				// Without the lock, the reopened channel is closed again, so writeEntry then
				// refuses on its isOpen check.
				if (fileLock == null) {
					try {
						fileChannel.close();
					} catch (IOException ex) {
						Log.e(ChocolateCache.class.getSimpleName(),
								"close file failed: on lock failed " + ex.getMessage());
					}
				}
			}
		} else {
			Log.w(ChocolateCache.class.getSimpleName(), "CossCache: " + fileName
					+ " has been delete & recovering");
			try {
				if (fileLock != null) {
					fileLock.release();
				}
				if (randomFile != null) {
					randomFile.close();
				}
				if (fileChannel != null) {
					fileChannel.close();
				}
			} catch (IOException ex) {
				Log.e(ChocolateCache.class.getSimpleName(),
						"close file failed : on delete event: "
								+ ex.getMessage());
			}
			// maxBlocks * 128 recreates the file with the block count in use; for example, 8192
			// blocks gives 1048576 bytes.
			if (!openCache(fileName, cacheInfo.maxBlocks * 128)) {
				Log.w(ChocolateCache.class.getSimpleName(),
						"reinit failed : on delete event");
				close();
			}
		}
	}

	/**
	 * Opens or creates the file, takes the exclusive lock, rebuilds the in-memory table from disk
	 * and sets the ring bounds. Returns false when the instance is closed or when creating or
	 * locking fails. ensureFileOpen calls it again after the file is deleted.
	 */
	private boolean openCache(String fileName, int size) {
		if (closed) {
			return false;
		}
		long start_time = System.nanoTime();
		this.fileName = fileName;
		cacheFile = new File(fileName);
		new File(cacheFile.getParent()).mkdirs();

		cacheInfo = new CossCacheInfo();
		// Defaults for an empty file: block 0 holds the cache info and blocks 1 to 11 the first
		// index segment, so data starts at block 12.
		cacheInfo.writeStart = 1;
		cacheInfo.writeCursor = 12;
		cacheInfo.prevStart = 0;
		cacheInfo.version = 0;
		cacheInfo.blockSize = 128;
		// Rounded up to a whole block (1048577 becomes 1048704), then capped at 1 GiB so maxBlocks
		// stays at most 8388608.
		size = alignSize(size, 128);
		if (size > 1024 * 1024 * 1024) {
			size = 1024 * 1024 * 1024;
		}
		cacheInfo.maxBlocks = size / 128;
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (IOException ex) {
				if (deleteEvent != null) {
					deleteEvent.onFileDelete();
				}
				Log.e(ChocolateCache.class.getSimpleName(),
						"create file failed: " + ex.getMessage());
				return false;
			}
		}
		try {
			randomFile = new RandomAccessFile(cacheFile.getAbsolutePath(), "rw");

			fileChannel = randomFile.getChannel();

		} catch (Exception ex) {
			Log.e(ChocolateCache.class.getSimpleName(),
					"open file failed: " + ex.getMessage());
		}
		try {
			if (fileChannel != null) {

				fileLock = fileChannel.tryLock();

			}
		} catch (IOException ex) {
			Log.e(ChocolateCache.class.getSimpleName(),
					"lock file failed: " + ex.getMessage());

		}
		// No lock, whether because tryLock returned none or because the file could not be opened,
		// closes both handles and fails the open.
		if (fileLock == null) {
			try {
				if (randomFile != null) {
					randomFile.close();
				}
			} catch (IOException ex) {
				Log.e(ChocolateCache.class.getSimpleName(),
						"close file failed: on lock failed " + ex.getMessage());
			}
			try {
				if (fileChannel != null) {
					fileChannel.close();
				}
			} catch (IOException ex) {
				Log.e(ChocolateCache.class.getSimpleName(),
						"close file failed: on lock failed " + ex.getMessage());
			}
			return false;
		} else {

			Log.d(ChocolateCache.class.getSimpleName(),
					"lock success process is " + android.os.Process.myPid());

		}
		// A fresh table, replacing any table from an earlier open of this instance.
		objectTable = new SparseArray<SparseArray<CossObject>>(1024);
		Vector<CossObject> invalideObjects = loadObjects();
		// Records appended from here on follow the 22-byte header slot of the pending segment;
		// loadObjects used indexBuffer as scratch space.
		indexBuffer.position(22);
		if (invalideObjects != null) {
			// Current-generation objects found by the header scan have no flushed record yet. Each
			// one gets a record appended to the pending segment, which also indexes it in memory.
			for (CossObject object : invalideObjects) {
				this.insertObject(object);
			}
		}
		try {
			// A file longer than the ring, such as one reopened with a smaller size, is cut back
			// to maxBlocks blocks.
			if (fileChannel.size() > cacheInfo.maxBlocks * 128) {
				Log.d(ChocolateCache.class.getSimpleName(),
						"file to be set smaller:to truncate file");
				fileChannel.truncate(cacheInfo.maxBlocks * 128);
			}
		} catch (IOException ex) {
			Log.e(ChocolateCache.class.getSimpleName(),
					"file to be set smaller:to truncate file failed: "
							+ ex.getMessage());
		}
		// loadObjects may have lowered maxBlocks to the value stored in the file. A larger
		// requested size raises it again, and the file grows as the cursor writes past its end.
		if (size / 128 > cacheInfo.maxBlocks) {
			Log.d(ChocolateCache.class.getSimpleName(), "file to be set larger");
			cacheInfo.maxBlocks = size / 128;
		}

		this.reuseThreshold = cacheInfo.maxBlocks / 4;
		Log.i(ChocolateCache.class.getSimpleName(),
				"chocloate cache item num : " + objectTable.size()
						+ "init time cost: "
						+ ((System.nanoTime() - start_time) / 1000000));
		return true;
	}

	/**
	 * Rebuilds state from the file. It reads the cache info, follows the forward chain of flushed
	 * segments from block 1 to find where writing resumes, and may walk back through the previous
	 * generation's segments. It then scans block headers between the resume point and the first
	 * old segment. Returns the current-generation objects that lack a flushed record, or null. On
	 * a failed read or format check the file is truncated and given a fresh header.
	 */
	private Vector<CossObject> loadObjects() {
		Vector<CossObject> invalidObjects = null;
		boolean needLoad = true;
		try {
			// 1536 bytes is 12 blocks, block 0 plus one index segment, so such a file holds no
			// data and is simply reset.
			if (fileChannel.size() <= 1536) {
				fileChannel.truncate(0);
				needLoad = false;
			}
		} catch (IOException ex) {
			Log.e(ChocolateCache.class.getSimpleName(),
					"clean file failed: on load file " + ex.getMessage());
		}
		if (needLoad) {
			try {
				// The 128-byte info block is read into the last 128 bytes of indexBuffer (position
				// 1280), leaving the front free for the segment read that follows.
				indexBuffer.position(indexBuffer.capacity() - 128);
				if (fileChannel.read(indexBuffer, 0) < 128) {
					Log.w(ChocolateCache.class.getSimpleName(),
							"load file failed: on read info");
				} else {
					indexBuffer.position(indexBuffer.capacity() - 128);
					CossCacheInfo cacheHeadInfo = CossCacheInfo
							.readFrom(indexBuffer);
					// A wrong magic or block size falls through to the reset below.
					if (cacheHeadInfo.magic != 427951654) {
						Log.w(ChocolateCache.class.getSimpleName(),
								"load file failed: not a cosscache file");
					} else if (cacheHeadInfo.blockSize != 128) {
						Log.w(ChocolateCache.class.getSimpleName(),
								"load file failed: err file info");
					} else {
						// A file made for a larger cache is treated as the requested size;
						// openCache truncates the blocks past it.
						if (cacheHeadInfo.maxBlocks > cacheInfo.maxBlocks) {
							Log.d(ChocolateCache.class.getSimpleName(),
									"file to be set smaller");
							cacheHeadInfo.maxBlocks = cacheInfo.maxBlocks;
						}
						// copyFrom also copies writeStart and writeCursor, which readFrom does not
						// read, so both are zero here until the chain walk sets them.
						CossCacheInfo.copyFrom(cacheHeadInfo, cacheInfo);
						boolean bInReverse = false;
						int currentBlock = 0;
						CossObjectIndex index = null;
						indexBuffer.position(0);
						if (fileChannel.read(indexBuffer, 128) < indexBuffer
								.capacity()) {
							Log.w(ChocolateCache.class.getSimpleName(),
									"load file failed: on read first index");
						} else {
							indexBuffer.position(0);
							// With insertEntry true, records in later segments replace earlier
							// ones for the same key hash and id.
							index = readIndex(indexBuffer, true);
							if (index == null) {
								Log.w(ChocolateCache.class.getSimpleName(),
										"load file failed: on parse first index");
							}
						}
						if (index != null) {
							// The expected predecessor for the first hop. It is 1, this segment's
							// block, when the segment was flushed with records, because
							// advanceBlock wrote 1 as prevBlock of the segment that follows it.
							if (index.count != 0 && index.blockStart != 11) {
								currentBlock = 1;
							} else {
								currentBlock = 0;
							}
							// The first segment's prevBlock was written at the last wrap and
							// points to the final segment of the previous generation. It bounds
							// the header scan and starts the backward walk.
							int tempBlock = index.prevBlock;
							// last block to scan for object headers
							int endBlock = tempBlock;
							// Only a block at or past 12 can be a data-area segment of the
							// previous generation.
							if (index.prevBlock >= 12) {
								bInReverse = true;
							}
							// Each pass adopts the segment just read as flushed: its blockStart
							// becomes the resume point, with writeCursor 11 blocks later, capped
							// at maxBlocks. The walk stops when the next block does not hold a
							// segment that starts later and points back to the previous one.
							do {
								cacheInfo.prevStart = currentBlock;
								currentBlock = index.blockStart;
								cacheInfo.writeStart = currentBlock > 1 ? currentBlock
										: 1;
								cacheInfo.writeCursor = currentBlock + 11;
								cacheInfo.writeCursor = cacheInfo.writeCursor > cacheHeadInfo.maxBlocks ? cacheHeadInfo.maxBlocks
										: cacheInfo.writeCursor;
								// 此处检测文件头是否有效,1: 写游标有效 2: 当前块有效 3: 当前块在最前一块以后
								if (currentBlock <= 1) {
									// A resume point of 1 or less means the first segment was
									// never flushed with a forward link.
									break;
								} else if (currentBlock >= cacheHeadInfo.maxBlocks) {
									// A chain that reaches the end of the ring leaves nothing
									// ahead of the cursor, so the backward walk is skipped.
									bInReverse = false;
									break;
								}
								indexBuffer.position(0);
								if (fileChannel.read(indexBuffer, currentBlock
										* 128) < indexBuffer.capacity()) {
									break;
								}
								indexBuffer.position(0);
								index = readIndex(indexBuffer, true);
							} while (index != null && (currentBlock < index.blockStart)
									&& index.prevBlock == cacheInfo.prevStart
									&& currentBlock > 1);
							// Walks back from the previous generation's last segment while it lies
							// at or after the resume point, indexing its records without
							// overriding current ones. endBlock ends at the lowest such segment;
							// for example, segments at 5000 and 4000 with resume point 3000 give
							// 4000.
							if (bInReverse) {
								int nextParentBlock = cacheInfo.maxBlocks;
								endBlock = nextParentBlock;
								while (tempBlock > 1
										&& tempBlock < cacheHeadInfo.maxBlocks
										&& tempBlock >= cacheInfo.writeStart) {
									indexBuffer.position(0);
									if (fileChannel.read(indexBuffer, tempBlock
											* 128) < indexBuffer.capacity()) {
										break;
									}
									indexBuffer.position(0);
									CossObjectIndex indexTemp = readIndex(indexBuffer,
											false);
									if (indexTemp == null) {
										break;
									}
									endBlock = tempBlock;
									tempBlock = indexTemp.prevBlock;
								}
							}
							// With no previous-generation bound, the scan runs to the end of the
							// file; a 2000-byte file gives (2000 + 127) / 128 = 16 blocks.
							if (endBlock == 0) {
								endBlock = (int) (((fileChannel.size() + 127) / 128));
							}
							// Nothing lies between the resume point and the bound, so there is
							// nothing to recover.
							if (endBlock <= cacheInfo.writeStart) {
								return invalidObjects;
							}
							ByteBuffer b = null;
							Log.d(ChocolateCache.class.getSimpleName(),
									"recover data index: start: " + cacheInfo.writeStart
											+ " end: " + endBlock);

							int bytesRead;
							b = bufferPool.acquire();
							invalidObjects = new Vector<CossObject>(63);
							// Scans from the resume point to the bound one object at a time; a
							// block without a valid header is skipped one block at a time.
							currentBlock = cacheInfo.writeStart;
							while (currentBlock < endBlock) {
								headerBuffer.position(0);
								bytesRead = fileChannel
										.read(headerBuffer, currentBlock * 128);
								headerBuffer.position(0);
								CossObjectHeader headerTemp = CossObjectHeader
										.readFrom(headerBuffer);
								if (headerTemp == null || headerTemp.keyLength == 0
										|| headerTemp.magic != 538052376) {
									currentBlock++;
									continue;
								}
								ByteBuffer keyBuffer = ByteBuffer.wrap(b.array(), 0,
										headerTemp.keyLength);
								if (fileChannel.read(keyBuffer, currentBlock * 128
										+ 25) == headerTemp.keyLength) {
									keyBuffer.position(0);
									CossObjectHeader.readKey(keyBuffer,
											headerTemp.keyLength, headerTemp);
									CossObject tempObject = CossObjectHeader
											.toObject(headerTemp, currentBlock);
									// Current-generation objects here were written after the last
									// flush and have no record on disk, so they are returned for
									// openCache to re-record. Older ones are only indexed in
									// memory.
									if (headerTemp.version == cacheInfo.version) {
										invalidObjects.add(tempObject);
									} else {
										indexObject(tempObject, false, null);
									}
								}
								// Skips the whole object; for example, key 10, data 300 and no
								// description give (25 + 10 + 300 + 127) / 128 = 3 blocks.
								currentBlock = currentBlock
										+ (25
												+ headerTemp.keyLength
												+ headerTemp.dataLength
												+ headerTemp.descriptionLength + (128 - 1))
										/ 128;
								// The cursor follows the last current-generation object, so new
								// writes append after recovered data.
								if (headerTemp.version == cacheInfo.version) {
									cacheInfo.writeCursor = currentBlock;
								}
							}
							bufferPool.release(b);
							return invalidObjects;
						}
					}
				}
			} catch (IOException ex) {
				Log.e(ChocolateCache.class.getSimpleName(),
						"load file failed: " + ex.getMessage());
			}
		}
		// Reached on a small file, a short read, a failed format check or an IOException; the file
		// is emptied.
		try {
			fileChannel.truncate(0);
		} catch (IOException ex) {
			Log.e(ChocolateCache.class.getSimpleName(),
					"clean file failed: on load file " + ex.getMessage());
		}
		try {
			// After truncate(0) the channel position is 0, so this relative write lays the cache
			// info at offset 0 and an empty segment header at offset 128, 150 bytes in all.
			if (fileChannel.size() == 0) {
				indexBuffer.position(0);
				CossCacheInfo.writeTo(indexBuffer, cacheInfo);
				indexBuffer.position(128);
				CossObjectIndex tempIndex = new CossObjectIndex();
				tempIndex.blockStart = 1;
				tempIndex.count = 0;
				tempIndex.version = 0;
				tempIndex.prevBlock = 0;
				CossObjectIndex.writeTo(indexBuffer, tempIndex);
				fileChannel.write(ByteBuffer.wrap(indexBuffer.array(), 0,
						indexBuffer.position()));
			}
		} catch (IOException ex) {
			Log.e(ChocolateCache.class.getSimpleName(),
					"write coss header failed: " + ex.getMessage());
		}
		return invalidObjects;
	}

	/**
	 * Parses a segment header and its records from buffer, indexing each record. A missing header,
	 * or a count that would overflow the 1408-byte segment (more than 63), yields null with
	 * nothing indexed.
	 */
	private CossObjectIndex readIndex(ByteBuffer buffer, boolean insertEntry) {
		CossObjectIndex index = CossObjectIndex.readFrom(buffer);
		if (index == null
				|| (index.count + 1) * 22 > 22 * 64) {
			return null;
		}
		CossObject object;
		for (int i = 0; i < index.count; i++) {
			object = CossObject.readFrom(buffer);
			indexObject(object, insertEntry, index);
		}
		return index;
	}

	/**
	 * Adds one record to the table. Records with hash 0, a block beyond the ring, or a version
	 * that differs from their segment's are dropped. insertEntry false keeps an existing entry, so
	 * older data never replaces newer.
	 */
	private void indexObject(CossObject object, boolean insertEntry,
			CossObjectIndex index) {
		if (object == null || object.keyHash == 0) {
			Log.e(ChocolateCache.class.getSimpleName(),
					"err hashcode 0: on load file");
			return;
		}
		if (object.blockIndex >= cacheInfo.maxBlocks
				|| (null != index && object.version != index.version)) {
			Log.e(ChocolateCache.class.getSimpleName(),
					"err object: on load file");
			return;
		} else {
			// Zero-size records, which mark removals, count toward neither total.
			if (object.size != 0) {
				totalSize += object.size;
				objectCount++;
			}
			SparseArray<CossObject> planeTable = objectTable
					.get(object.keyHash);
			if (planeTable == null) {
				planeTable = new SparseArray<CossObject>(1);
				objectTable.put(object.keyHash, planeTable);
			}
			if (planeTable.get(object.objectId) == null || insertEntry) {
				planeTable.put(object.objectId, object);
			}
		}
	}

	/**
	 * Rounds value up to a multiple of boundary, which must be a power of two; with 128, 200 + 127
	 * = 327, masked with ~127, gives 256.
	 */
	private int alignSize(int value, int boundary) {
		boundary -= 1;
		return (value + boundary) & ~boundary;
	}

	/**
	 * Looks up an entry, compares the key stored on disk with the requested one, and returns new
	 * arrays of data and description with the updated hit count. A mismatch, a failed read or an
	 * expired entry gives null. Popular entries that the cursor will soon overwrite are rewritten
	 * at the cursor after the lock is dropped.
	 */
	public CacheObject get(String key, int objectId) {

		if (TextUtils.isEmpty(key)) {
			return null;
		}
		CacheObject result = null;
		boolean permitRestore = false;
		long duration = 0;
		CossObject object = null;
		try {
			// Write mode, because lookups drop expired entries and may rewrite the header's hit
			// count.
			lock.writeLock().lock();
			if (closed || !cacheFile.exists()) {
				return null;
			}
			duration = System.nanoTime();
			// The table is keyed by hash only; the key stored on disk is compared below.
			int keyHash = key.hashCode();
			SparseArray<CossObject> planeTable = objectTable.get(keyHash);
			if (planeTable == null) {
				return null;
			} else if (planeTable.size() == 0) {
				objectTable.remove(keyHash);
				return null;
			}
			object = planeTable.get(objectId);
			if (object == null) {
				return null;
			}
			if (isExpired(object)) {
				planeTable.remove(objectId);
				return null;
			}
			ByteBuffer buffer = null;

			try {
				int blockStart = object.blockIndex * 128;
				buffer = bufferPool.acquire();
				// the 25-byte header is read into the tail of the pooled buffer
				buffer.position(999);
				// A short read means the block holds no complete header, so the entry is treated
				// as missing.
				if (fileChannel.read(buffer, blockStart) != 25) {
					Log.w(ChocolateCache.class.getSimpleName(),
							"read cache header failed");
					return null;
				}
				buffer.position(999);
				CossObjectHeader header = CossObjectHeader
						.readFrom(buffer);
				// Rejects headers whose key length does not match this key's bytes, or whose sizes
				// exceed the limits writeEntry enforces.
				if (header == null
						|| header.keyLength != CossObjectHeader.keyBytes(key).length
						|| header.dataLength + header.descriptionLength > 1024 * 1024 * 5
						|| header.keyLength > 1024) {
					Log.w(ChocolateCache.class.getSimpleName(),
							"err cache data");
					return null;
				}
				blockStart += 25;
				// Read into the front of the pooled buffer, where readKey expects it.
				int bytesRead = fileChannel.read(
						ByteBuffer.wrap(buffer.array(), 0, header.keyLength),
						blockStart);
				if (header.keyLength != bytesRead) {
					Log.w(ChocolateCache.class.getSimpleName(),
							"read cache key err");
					return null;
				}
				CossObjectHeader.readKey(buffer, header.keyLength, header);
				// Two keys with the same String.hashCode share a table, and this record belongs to
				// the other key.
				if (!key.equals(header.key)) {
					Log.w(ChocolateCache.class.getSimpleName(),
							"hash Conflict");
					return null;
				}
				ByteBuffer dataBuffer = ByteBuffer.allocate(header.dataLength);
				blockStart += header.keyLength;
				if (fileChannel.read(dataBuffer, blockStart) != header.dataLength) {
					Log.w(ChocolateCache.class.getSimpleName(),
							"read data failed");
					return null;
				}
				ByteBuffer descriptionBuffer = ByteBuffer
						.allocate(header.descriptionLength);
				blockStart += header.dataLength;
				if (fileChannel.read(descriptionBuffer,
						blockStart) != header.descriptionLength) {
					Log.w(ChocolateCache.class.getSimpleName(),
							"read description failed");
					return null;
				}
				result = new CacheObject();
				result.data = dataBuffer.array();
				result.description = descriptionBuffer.array();
				// Records read back from index segments carry a zero hit count, so the first hit
				// loads the count stored in the header.
				if (object.hitCount == 0) {
					object.hitCount = header.hitCount;
				}
				result.hitCount = object.incrementHitCount();
				// Only every third hit, up to 30, is written back, which limits disk writes;
				// readOnly stops them.
				if (!readOnly && object.hitCount % 3 == 0
						&& object.hitCount <= 30) {
					header.hitCount = object.hitCount;
					buffer.position(999);
					CossObjectHeader.writeTo(buffer, header);
					buffer.position(999);
					fileChannel.write(buffer, object.blockIndex * 128);
				}
				return result;
			} catch (IOException ex) {
				Log.e(ChocolateCache.class.getSimpleName(),
						"read cache failed: " + ex.getMessage());
			} finally {
				bufferPool.release(buffer);
			}
		} finally {
			// Statistics are reported now unless this hit is to be copied forward. In that case
			// reporting waits until after the rewrite, and the reported time includes the copy.
			long usedSize = 0;
			if (object == null || !shouldKeep(object)
					|| result == null) {
				if (statisticsCallback != null) {
					try {
						if (result != null) {
							long usedTime = (System.nanoTime() - duration) / 1000000;
							statisticsCallback.reportSize(usedTime);
							statisticsCallback.reportResult(true);
						} else {
							statisticsCallback.reportResult(false);
						}

					} catch (RemoteException e) {
						Log.e(ChocolateCache.class.getSimpleName(),
								"statistic readPerformace failed: "
										+ e.getMessage());
					}
				}
			} else {
				permitRestore = true;
				usedSize = duration;
			}
			// The write lock is released first. writeEntry takes it again for the rewrite.
			lock.writeLock().unlock();
			// rewrite entries that are about to be overwritten by the write cursor
			if (permitRestore && result != null) {
				// The copy lands at the cursor as a new current-generation record that replaces
				// this entry in the table. needCheckCapcity true keeps writeEntry from reporting
				// usage for it.
				writeEntry(key, objectId, result.data, result.description, true);
				try {
					lock.readLock().lock();
					if (statisticsCallback != null && result != null) {
						long usedTime = (System.nanoTime() - usedSize) / 1000000;
						try {
							statisticsCallback.reportSize(usedTime);
							statisticsCallback.reportResult(true);
						} catch (RemoteException e) {
							Log.e(ChocolateCache.class.getSimpleName(),
									"statistic readPerformace failed: "
											+ e.getMessage());
						}
					}
				} finally {
					lock.readLock().unlock();
				}
			}
		}
		return null;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Decides whether a hit object is worth copying forward. That happens only when the cursor
	 * will reach it within reuseThreshold blocks and the bytes left before it is overwritten are
	 * fewer than a hit-weighted average object size.
	 */
	protected boolean shouldKeep(CossObject object) {
		if (readOnly) {
			return false;
		}
		// distance in blocks between the write cursor and the object
		int distance;
		// The current generation lies behind the cursor, so its distance wraps round the ring; the
		// previous generation lies ahead. With maxBlocks 8192, cursor 8000 and the object at 100,
		// the distance is 8192 - 8000 + 100 = 292.
		if (object.version == cacheInfo.version) {
			distance = cacheInfo.maxBlocks - cacheInfo.writeCursor + object.blockIndex;
		} else {
			distance = object.blockIndex - cacheInfo.writeCursor;
		}
		if (distance > reuseThreshold) {
			return false;
		}
		// The weight grows by 50 per three hits and caps at 500 from 30 hits. With 9 hits and a
		// 2000-byte average, 150 * 2000 = 300000, so 292 blocks (37376 bytes) is kept; fewer than
		// 3 hits never is.
		int hitValue = 50
				* ((object.hitCount / 3) > 10 ? 10 : (object.hitCount / 3));
		return (distance * 128) < (int) (hitValue * ((float) totalSize / objectCount));
	}

	/**
	 * Appends a current-generation record with size 0, which isExpired treats as gone; on reload
	 * this later record replaces the original. Returns true when nothing was indexed for the key
	 * and id.
	 */
	public boolean remove(String key, int objectId) {
		boolean result = false;
		if (key == null) {
			return result;
		}
		try {
			lock.writeLock().lock();
			if (closed) {
				return result;
			}
			ensureFileOpen();
			long start = System.nanoTime();
			int keyHash = key.hashCode();
			SparseArray<CossObject> planeTable = objectTable.get(keyHash);
			if (planeTable == null) {
				return true;
			}
			CossObject object = planeTable.get(objectId);
			if (object == null) {
				return true;
			}
			object.size = 0;
			object.version = cacheInfo.version;
			result = insertObject(object);
			if (result && statisticsCallback != null) {
				long usedTime = (System.nanoTime() - start) / 1000000;
				try {
					statisticsCallback.reportUsage(usedTime, object.size);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} finally {
			lock.writeLock().unlock();
		}
		return result;
	}

	/**
	 * Returns the live ids for the key, highest first, because SparseArray keeps keys sorted and
	 * the loop runs from the end. Drops expired ids, and the key's table once it is empty; returns
	 * null when none remain.
	 */
	public int[] listIds(String key) {
		try {
			lock.writeLock().lock();
			if (closed) {
				return null;
			}
			int keyHash = key.hashCode();
			SparseArray<CossObject> planeTable = objectTable.get(keyHash);
			if (planeTable == null) {
				return null;
			}
			int size = planeTable.size();
			if (size == 0) {
				objectTable.remove(keyHash);
				return null;
			}
			List<Integer> ids = new ArrayList<Integer>(5);
			List<Integer> forRemove = new ArrayList<Integer>();
			CossObject object;
			for (int i = 1; i <= size; i++) {
				object = planeTable.valueAt(size - i);
				if (isExpired(object)) {
					forRemove.add(object.objectId);
				} else {
					ids.add(object.objectId);
				}
			}
			// Removal waits until after the loop so the index positions used by valueAt stay
			// valid.
			for (Integer id : forRemove) {
				planeTable.remove(id);
			}
			if (planeTable.size() == 0) {
				objectTable.remove(keyHash);
			}
			if (ids.size() == 0) {
				return null;
			} else {
				int[] result = new int[ids.size()];
				int i = 0;
				for (Integer temp : ids) {
					result[i++] = temp.intValue();
				}
				return result;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Answers from the in-memory table alone, with no expiry check and no file read.
	 */
	public boolean contains(String key, int objectId) {
		try {
			lock.writeLock().lock();
			if (closed) {
				return false;
			}
			int keyHash = key.hashCode();
			SparseArray<CossObject> planeTable = objectTable.get(keyHash);
			if (planeTable == null) {
				return false;
			} else if (planeTable.size() == 0) {
				objectTable.remove(keyHash);
				return false;
			}

			if (planeTable.get(objectId) != null) {
				return true;
			}
			return false;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Decides liveness from the object's generation and its position relative to the ring cursors.
	 */
	private boolean isExpired(CossObject object) {
		if (object == null || object.size == 0) {
			return true;
		} else
		// 当前版本，新的块有效，已经被写过
		if (object.version == cacheInfo.version
				&& object.blockIndex < cacheInfo.writeCursor) {
			return false;
		} else if ((object.version + 1) == cacheInfo.version
				&& (object.blockIndex >= cacheInfo.writeCursor || (object.blockIndex >= cacheInfo.writeStart && object.blockIndex < cacheInfo.writeStart
						+ 11))) {
			return false;
		}
		return true;
	}

	/**
	 * Sweeps the whole table for expired entries, collecting keys and ids first so removal does
	 * not disturb the valueAt and keyAt iteration. advanceBlock runs it before bumping the
	 * version, so entries are judged against the cursor at the end of the ring.
	 */
	private void purgeExpired() {
		int pageCount = objectTable.size();
		List<Integer> forRemoveTable = new ArrayList<Integer>(1024);
		CossObject object;
		List<Integer> forRemove = new ArrayList<Integer>(5);
		for (int i = 1; i <= pageCount; i++) {
			SparseArray<CossObject> planeTable = objectTable.valueAt(pageCount
					- i);
			int keyHash = objectTable.keyAt(pageCount - i);
			int size = planeTable.size();
			for (int j = 1; j <= size; j++) {
				object = planeTable.valueAt(size - j);
				if (isExpired(object)) {
					forRemove.add(object.objectId);
				}
			}
			for (Integer id : forRemove) {
				planeTable.remove(id);
			}
			forRemove.clear();
			if (planeTable.size() == 0) {
				forRemoveTable.add(keyHash);
			}
		}
		for (Integer key : forRemoveTable) {
			objectTable.remove(key);
		}
	}

	/**
	 * Flushes the pending segment when it holds records, moving the ring forward one segment. It
	 * then wraps to block 12 with the next generation if the cursor has reached maxBlocks or
	 * isForce is set. Returns false only when the flush write fails, leaving the buffer position
	 * unchanged.
	 */
	private boolean advanceBlock(boolean isForce) {
		int position = indexBuffer.position();
		// 44 is the header slot plus one record.
		if (position >= 44) {
			indexBuffer.position(0);
			CossObjectIndex index = new CossObjectIndex();
			index.blockStart = cacheInfo.writeCursor;
			// Five records leave position 22 + 5 * 22 = 132, so the count is 132 / 22 - 1 = 5;
			// blockStart is the cursor, where the next segment will sit.
			index.count = (byte) (position / 22 - 1);
			index.version = cacheInfo.version;
			index.prevBlock = cacheInfo.prevStart;
			CossObjectIndex.writeTo(indexBuffer, index);
			try {
				fileChannel.write(
						ByteBuffer.wrap(indexBuffer.array(), 0, position),
						cacheInfo.writeStart * 128);
			} catch (IOException ex) {
				Log.e(ChocolateCache.class.getSimpleName(),
						"write file info failed: " + ex.getMessage());
				indexBuffer.position(position);
				return false;
			}
			// The next segment's 11 blocks start at the old cursor, and data continues after them.
			cacheInfo.prevStart = cacheInfo.writeStart;
			cacheInfo.writeStart = cacheInfo.writeCursor;
			cacheInfo.writeCursor = cacheInfo.writeCursor + 11;
			indexBuffer.position(22);
		}
		if (cacheInfo.writeCursor >= cacheInfo.maxBlocks || isForce) {
			purgeExpired();
			ByteBuffer b = bufferPool.acquire();
			// Restarting at blocks 1 and 12 and writing an empty segment at block 1 means an open
			// before the next flush sees no current-generation chain.
			cacheInfo.writeStart = 1;
			cacheInfo.writeCursor = 12;
			cacheInfo.version++;
			CossCacheInfo.writeTo(b, cacheInfo);
			b.position(128);
			CossObjectIndex index = new CossObjectIndex();
			index.blockStart = 1;
			index.count = 0;
			index.version = cacheInfo.version;
			// The wrap leaves prevStart unchanged, so this header and the first flush into block 1
			// both record the previous generation's last segment; loadObjects follows that link
			// backwards.
			index.prevBlock = cacheInfo.prevStart;
			CossObjectIndex.writeTo(b, index);
			try {
				fileChannel.write(ByteBuffer.wrap(b.array(), 0, b.position()),
						0);
			} catch (IOException ex) {
				Log.e(ChocolateCache.class.getSimpleName(),
						"write file info failed: " + ex.getMessage());
			}
			bufferPool.release(b);
		}
		return true;
	}

	/**
	 * Appends the record to the pending segment and indexes it. If that leaves no room for another
	 * record, the segment is flushed. On a failed flush the record is taken back out of the buffer
	 * and false is returned.
	 */
	private boolean insertObject(CossObject object) {

		int position = indexBuffer.position();
		CossObject.writeTo(indexBuffer, object);
		// After 63 records the position reaches 22 + 63 * 22 = 1408, the capacity, so a 64th would
		// not fit.
		if ((indexBuffer.position() + 22) > indexBuffer
				.capacity()) {
			if (!advanceBlock(false)) {
				indexBuffer.position(position);
				return false;
			}
		}
		indexObject(object, true, null);
		return true;
	}

	/**
	 * Appends one object at the cursor and records it; needCheckCapcity true marks the
	 * copy-forward from get and only skips usage reporting. Empty keys or data and oversized input
	 * are rejected before locking.
	 */
	private boolean writeEntry(String key, int objectId, byte[] data,
			byte[] description, boolean needCheckCapcity) {
		if (TextUtils.isEmpty(key) || data == null || data.length == 0) {
			return false;
		}
		short descriptionLength = 0;
		if (description != null) {
			// Cast before the range check below; that check tests description.length itself, so an
			// over-long description is still refused.
			descriptionLength = (short) description.length;
		}
		CossObjectHeader header = new CossObjectHeader((byte) 0, data.length,
				descriptionLength, key, objectId);
		// Limits: key at most 1024 bytes, data plus description at most 5 MiB, description at most
		// Short.MAX_VALUE bytes.
		if ((header.keyLength > 1024)
				|| ((data.length + descriptionLength) > 1024 * 1024 * 5)
				|| (description != null && description.length > Short.MAX_VALUE)
				|| data.length == 0) {
			Log.w(ChocolateCache.class.getSimpleName(),
					"key need less than 1024byte; value need less than "
							+ 1024 * 1024 * 5 + " byte;");
			Log.w(ChocolateCache.class.getSimpleName(), "key is " + key
					+ "value length is " + data.length);
			return false;
		}

		try {
			lock.writeLock().lock();
			if (closed) {
				return false;
			}
			ensureFileOpen();
			long start = System.nanoTime();
			// For example, key 20 bytes, data 1000 bytes and no description make 1045 bytes, and
			// (1045 + 127) / 128 = 9 blocks.
			int totalLength = 25 + header.keyLength
					+ header.dataLength + header.descriptionLength;
			int totalBlocks = (totalLength + 127) / 128;
			if (!cacheFile.exists() || !fileChannel.isOpen()) {
				return false;
			}
			// StatFs reports the free space on the volume that holds the file.
			StatFs stats = new StatFs(cacheFile.getAbsolutePath());
			@SuppressWarnings("deprecation")
			long freeBlockCount = stats.getAvailableBlocks();
			@SuppressWarnings("deprecation")
			long freeBytes = (stats.getBlockSize() * freeBlockCount);
			// Too few blocks left in the ring or on the volume forces a wrap to block 12, after
			// which the old generation there is overwritten.
			if (cacheInfo.writeCursor + totalBlocks > cacheInfo.maxBlocks
					|| freeBytes < (totalBlocks * 128)) {
				if (!this.advanceBlock(true)) {
					return false;
				}
			}
			// Read after any wrap above, so the object carries the generation it is written in.
			header.version = cacheInfo.version;
			CossObject object = CossObjectHeader.toObject(header,
					cacheInfo.writeCursor);
			ByteBuffer buffer = bufferPool.acquire();
			try {
				headerBuffer.position(0);
				CossObjectHeader.writeTo(headerBuffer, header);
				headerBuffer.position(0);
				ByteBuffer keyBuffer = ByteBuffer.wrap(buffer.array(), 0,
						header.keyLength);
				CossObjectHeader.writeKey(keyBuffer, header);
				keyBuffer.position(0);
				ByteBuffer newObject[];
				if (description != null) {
					newObject = new ByteBuffer[] { headerBuffer, keyBuffer,
							ByteBuffer.wrap(data),
							ByteBuffer.wrap(description) };
				} else {
					newObject = new ByteBuffer[] { headerBuffer, keyBuffer,
							ByteBuffer.wrap(data) };
				}
				// Gathering write of header, key, data and description starting at the cursor; the
				// key buffer wraps the front of a pooled buffer.
				fileChannel.position(128 * cacheInfo.writeCursor);
				fileChannel.write(newObject);
				cacheInfo.writeCursor += totalBlocks;
			} catch (IOException ex) {
				Log.e(ChocolateCache.class.getSimpleName(),
						"write data failed: " + ex.getMessage());
				return false;
			} finally {
				bufferPool.release(buffer);
			}

			// A failed record leaves the bytes on disk but moves the cursor back, so the next
			// write reuses those blocks.
			if (!this.insertObject(object)) {
				cacheInfo.writeCursor -= totalBlocks;
				return false;
			}
			// Copy-forward writes report nothing here; get reports for them.
			if (statisticsCallback == null || needCheckCapcity) {
				return true;
			}
			long usedTime = (System.nanoTime() - start) / 1000000;

			try {
				statisticsCallback.reportUsage(usedTime, object.size);
			} catch (RemoteException e) {
				Log.e(ChocolateCache.class.getSimpleName(),
						"statistic writePerformace failed: " + e.getMessage());

			}
		} finally {
			lock.writeLock().unlock();
		}
		return true;
	}

	public boolean put(String key, int objectId, byte[] data, byte[] description) {
		return writeEntry(key, objectId, data, description, false);
	}

	/**
	 * Keeps block 0, drops everything else in the file and in memory, and restarts the cursors;
	 * the generation is unchanged. With the file at 128 bytes, the next open sees a small file and
	 * resets it.
	 */
	public boolean clear() {
		try {
			lock.writeLock().lock();
			if (closed) {
				return false;
			}
			ensureFileOpen();
			try {
				fileChannel.truncate(128);
			} catch (IOException ex) {
				Log.e(ChocolateCache.class.getSimpleName(),
						"clear data failed: " + ex.getMessage());
				return false;
			}
			indexBuffer.position(22);
			objectTable.clear();
			cacheInfo.writeCursor = 12;
			cacheInfo.writeStart = 1;
			cacheInfo.prevStart = 0;
			return true;
		} finally {
			lock.writeLock().unlock();
		}

	}

	/**
	 * Reads the channel size without the lock; returns 0 on I/O failure.
	 */
	public long getFileSize() {
		try {
			return (long) fileChannel.size();
		} catch (IOException ex) {
			return 0;
		}
	}

	/**
	 * In-memory form of the 25-byte header that precedes each object's key, data and description
	 * on disk.
	 */
	static class CossObjectHeader {
		public int magic = 538052376;
		public String key;
		public byte version;
		public int dataLength;
		public short descriptionLength;
		public short keyLength;
		public int objectId;
		public byte hitCount;
		public byte spare1;
		public short spare2;
		public int spare3;

		/**
		 * Uses the platform default charset, as does readKey's String constructor.
		 */
		public static byte[] keyBytes(String key) {
			return key.getBytes();
		}

		public CossObjectHeader(byte version, int dataLength,
				short descriptionLength, String key, int objectId) {
			this.key = key;
			if (this.key != null) {
				this.keyLength = (short) this.key.getBytes().length;
			}
			this.version = version;
			this.dataLength = dataLength;
			this.descriptionLength = descriptionLength;
			this.objectId = objectId;
		}

		/**
		 * Builds the table record for an object written at blockId: size is data plus description
		 * length, and keyHash is the key's String.hashCode, so the key must be set.
		 */
		public static CossObject toObject(CossObjectHeader object, int blockId) {
			if (object == null) {
				return null;
			}
			CossObject result = new CossObject();
			result.size = object.dataLength + object.descriptionLength;
			result.version = object.version;
			result.keyHash = object.key.hashCode();
			result.hitCount = object.hitCount;
			result.blockIndex = blockId;
			result.objectId = object.objectId;
			return result;
		}

		/**
		 * The field order fixes the 25-byte layout: 4 + 1 + 4 + 2 + 4 + 2 + 1 + 1 + 2 + 4.
		 */
		public static void writeTo(ByteBuffer buffer, CossObjectHeader header) {
			if (header == null || buffer == null) {
				return;
			}
			buffer.putInt(header.magic);
			buffer.put(header.version);
			buffer.putInt(header.dataLength);
			buffer.putShort(header.descriptionLength);
			buffer.putInt(header.objectId);
			buffer.putShort(header.keyLength);
			buffer.put(header.hitCount);
			buffer.put(header.spare1);
			buffer.putShort(header.spare2);
			buffer.putInt(header.spare3);
		}

		public static void writeKey(ByteBuffer buffer, CossObjectHeader header) {
			if (header == null || buffer == null) {
				return;
			}
			buffer.put(keyBytes(header.key));
		}

		/**
		 * Java evaluates constructor arguments left to right, so version, data length, description
		 * length and object id are read in the order writeTo wrote them. Returns null on a wrong
		 * magic, after consuming 4 bytes.
		 */
		public static CossObjectHeader readFrom(ByteBuffer buffer) {
			if (buffer == null) {
				return null;
			}
			if (buffer.getInt() != 538052376) {
				return null;
			}
			CossObjectHeader header = new CossObjectHeader(buffer.get(),
					buffer.getInt(), buffer.getShort(), null, buffer.getInt());
			header.keyLength = buffer.getShort();
			header.hitCount = buffer.get();
			header.spare1 = buffer.get();
			header.spare2 = buffer.getShort();
			header.spare3 = buffer.getInt();
			return header;
		}

		/**
		 * Decodes from index 0 of the backing array, whatever the buffer's position or offset, so
		 * callers place the key at the start of the array.
		 */
		public static void readKey(ByteBuffer buffer, int length,
				CossObjectHeader header) {
			if (header == null) {
				return;
			}
			header.key = new String(buffer.array(), 0, length);
		}
	}

	/**
	 * 22-byte index record locating one object: block, generation, key hash, size and id.
	 */
	static class CossObject {
		public int blockIndex;
		public byte version;
		public int keyHash;
		public int size;
		public int objectId;
		public int reserved = 0;
		public byte hitCount;

		/**
		 * Stops at 127 so the byte never overflows.
		 */
		public byte incrementHitCount() {
			if (hitCount < Byte.MAX_VALUE) {
				++hitCount;
			}
			return hitCount;
		}

		/**
		 * Writes 0 in the slot that readFrom reads as hitCount, so hit counts persist only in
		 * object headers.
		 */
		public static void writeTo(ByteBuffer buffer, CossObject object) {
			if (object == null || buffer == null) {
				return;
			}
			buffer.putInt(object.blockIndex);
			buffer.put(object.version);
			buffer.put((byte) 0);
			buffer.putInt(object.keyHash);
			buffer.putInt(object.size);
			buffer.putInt(object.objectId);
			buffer.putInt(object.reserved);
		}

		public static CossObject readFrom(ByteBuffer buffer) {
			if (buffer == null) {
				return null;
			}
			CossObject object = new CossObject();
			object.blockIndex = buffer.getInt();
			object.version = buffer.get();
			object.hitCount = buffer.get();
			object.keyHash = buffer.getInt();
			object.size = buffer.getInt();
			object.objectId = buffer.getInt();
			object.reserved = buffer.getInt();
			return object;
		}
	}

	/**
	 * Block-0 cache info. Only magic, maxBlocks, version and blockSize are stored; the cursors are
	 * rebuilt from the segment chain on open.
	 */
	static class CossCacheInfo {
		private int magic = 427951654;
		private int writeStart;
		private int blockSize;
		private int maxBlocks;
		private int writeCursor;
		private int prevStart;
		private byte version;

		/**
		 * 13 bytes: 4 + 4 + 1 + 4.
		 */
		public static void writeTo(ByteBuffer buffer, CossCacheInfo info) {
			if (info == null || buffer == null) {
				return;
			}
			buffer.putInt(info.magic);
			buffer.putInt(info.maxBlocks);
			buffer.put(info.version);
			buffer.putInt(info.blockSize);
		}

		public static CossCacheInfo readFrom(ByteBuffer buffer) {
			if (buffer == null) {
				return null;
			}
			CossCacheInfo cacheHead = new CossCacheInfo();
			cacheHead.magic = buffer.getInt();
			cacheHead.maxBlocks = buffer.getInt();
			cacheHead.version = buffer.get();
			cacheHead.blockSize = buffer.getInt();
			return cacheHead;
		}

		/**
		 * Copies the cursor and size fields but not magic or prevStart.
		 */
		public static void copyFrom(CossCacheInfo origin,
				CossCacheInfo destination) {
			destination.writeStart = origin.writeStart;
			destination.maxBlocks = origin.maxBlocks;
			destination.writeCursor = origin.writeCursor;
			destination.version = origin.version;
			destination.blockSize = origin.blockSize;
		}
	}

	/**
	 * 22-byte segment header: blockStart is where the next segment begins, prevBlock where the
	 * previous one began, and count how many records follow.
	 */
	static class CossObjectIndex {
		public int blockStart;
		public int prevBlock;
		public long reserved = 0;

		public int magic = 428216579;
		public byte version;
		public byte count;

		/**
		 * 4 + 1 + 1 + 4 + 4 + 8 = 22 bytes, the same width as an object record.
		 */
		public static void writeTo(ByteBuffer buffer, CossObjectIndex object) {
			if (object == null || buffer == null) {
				return;
			}
			buffer.putInt(object.magic);
			buffer.put(object.version);
			buffer.put(object.count);
			buffer.putInt(object.prevBlock);
			buffer.putInt(object.blockStart);
			buffer.putLong(object.reserved);
		}

		/**
		 * Returns null on a wrong magic; otherwise it leaves the buffer just after the header,
		 * where readIndex reads the records.
		 */
		public static CossObjectIndex readFrom(ByteBuffer buffer) {
			CossObjectIndex temp = new CossObjectIndex();
			temp.magic = buffer.getInt();
			if (temp.magic != 428216579) {
				return null;
			}
			temp.version = buffer.get();
			temp.count = buffer.get();
			temp.prevBlock = buffer.getInt();
			temp.blockStart = buffer.getInt();
			temp.reserved = buffer.getLong();
			return temp;
		}
	}

	/**
	 * Keeps up to five 1024-byte buffers for reuse; acquire hands out the most recently released
	 * one.
	 */
	static class BufferPool {
		private final int maxPoolSize = 5;
		private List<ByteBuffer> buffers;

		BufferPool() {
			buffers = new ArrayList<ByteBuffer>();
		}

		/**
		 * Only the position is reset. A fresh buffer is allocated when the pool is empty, so
		 * acquire never returns null.
		 */
		public ByteBuffer acquire() {
			synchronized (buffers) {
				int size = buffers.size();
				if (size > 0) {
					ByteBuffer result = buffers.get(size - 1);
					buffers.remove(size - 1);
					result.position(0);
					return result;
				}
				return ByteBuffer.allocate(128 * 8);
			}

		}

		/**
		 * Buffers beyond the fifth are not kept.
		 */
		public void release(ByteBuffer buffer) {
			if (buffer == null) {
				return;
			}
			synchronized (buffers) {
				if (buffers.size() < maxPoolSize) {
					buffers.add(buffer);
				}
			}
		}

		public void clearPool() {
			synchronized (buffers) {
				buffers.clear();
			}
		}
	}

	/**
	 * Result of get: arrays read from disk and the hit count after this hit.
	 */
	public static class CacheObject implements Parcelable {

		public byte[] data;
		public byte[] description;
		public byte hitCount;

		/**
		 * Reads in the same order writeToParcel writes: data, description, hit count.
		 */
		public CacheObject(Parcel p) {
			data = p.createByteArray();
			description = p.createByteArray();
			hitCount = p.readByte();
		}

		public CacheObject() {
		}

		public static final Creator<CacheObject> CREATOR = new Creator<CacheObject>() {

			@Override
			public CacheObject createFromParcel(Parcel source) {
				return new CacheObject(source);
			}

			@Override
			public CacheObject[] newArray(int size) {
				return new CacheObject[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByteArray(data);
			dest.writeByteArray(description);
			dest.writeByte(hitCount);
		}

	}
}
