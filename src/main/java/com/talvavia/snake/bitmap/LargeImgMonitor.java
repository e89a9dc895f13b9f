/*
 * Reports image views backed by large bitmaps to the APM performance channel, tagged with a
 * readable view name and process memory figures. monitor checks the drawable type and the report
 * switch, and posts the work for later when the view has no parent yet. monitorInternal then drops
 * view names already reported and bitmaps below the configured threshold. It sends the report from
 * the IO scheduler. A view without an id is named after a named sibling or the path to a named
 * ancestor.
 */
package com.talvavia.snake.bitmap;

import android.graphics.drawable.BitmapDrawable;
import android.os.Debug;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.apm.IAPMAssembly;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.mem.MemUtils;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class LargeImgMonitor {

	private static final String TAG = "LargeImgMonitor";

	private static final String NOT_VIEW = "Not View";

	private static final String NO_ID = "no_id";

	private static final String NOT_FOUND = "not_found";

	// 影响性能的策略：同一个 imgId 只取一次该图片大小
	private static final CopyOnWriteArrayList<String> reportedImgCache = new CopyOnWriteArrayList<>();

	public static void monitor(final AppCompatImageView img) {
		if (img == null || !(img.getDrawable() instanceof BitmapDrawable)) {
			return;
		}
		final IAPMAssembly tracker = AssemblyServer.get(IAPMAssembly.class);
		if (!tracker.isPefReportEnabled()) {
			LogUtils.d(TAG, "Performance data report disabled!!!");
			return;
		}

		// With no parent, peer and parent lookups in getViewIdName would find nothing, so the
		// check is posted to run later. The weak reference keeps the pending task from holding the
		// view.
		if (img.getParent() == null) {
			final WeakReference<AppCompatImageView> reference = new WeakReference<>(img);
			img.post(new Runnable() {
				@Override
				public void run() {
					if (reference.get() == null) {
						return;
					}

					AppCompatImageView asyncView = reference.get();
					monitorInternal(asyncView);
					asyncView.removeCallbacks(this);
				}
			});
		} else {
			monitorInternal(img);
		}
	}

	private static void monitorInternal(@NotNull AppCompatImageView img) {
		try {
			BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();

			final String viewIdName = getViewIdName(img);
			// 同一个 id 只上报一次
			if (filterSameIdImg(viewIdName)) {
				LogUtils.d(TAG, "filter id: " + viewIdName);
				return;
			}

			// The id check runs before the size check, so a name is recorded as reported even when
			// its bitmap is then dropped as too small. A larger bitmap later shown under that name
			// is never reported.
			final int memSize = getBitmapSizeInBytes(drawable);
			// 过滤无效内存图片
			if (filterInvalidSizeImg(memSize)) {
				LogUtils.d(TAG, "filter invalid mem size: " + memSize);
				return;
			}

			// memSize and viewIdName are captured now, while the context name and bitmap config
			// are read from the view and drawable only when the IO task runs.
			RxSchedulers.runIO(() -> {
				Debug.MemoryInfo memoryInfo = MemUtils.INSTANCE.getMemoryInfo();
				// Debug.MemoryInfo PSS values are in kilobytes, so dividing by 1024 gives
				// megabytes, e.g. 204800 KB becomes 200.0.
				APMConfigure.perf().reportMem().startTransaction("LargeBitmapImage_bytes", memSize)
						.addLabel("large_imageview_context_", getImageContextName(img))
						.addLabel("large_imageview_id_", viewIdName)
						.addLabel("large_imageview_config_", getBpConfig(drawable))
						.addLabel("total_pss_mb", (float)memoryInfo.getTotalPss() / 1024)
						.addLabel("native_heap_mb", (float)memoryInfo.nativePss / 1024)
						.report();
			});
		} catch (Exception e) {
			// Any failure while naming or sizing only prints a stack trace, and the image goes
			// unreported.
			e.printStackTrace();
		}
	}

	private static boolean filterSameIdImg(String imgId) {
		// Only the exact sentinel names bypass the cache, so such views pass this filter every
		// time.
		if (NO_ID.equals(imgId) || NOT_FOUND.equals(imgId)) {
			return false;
		}
		// Entries stay for the life of the process, one per distinct name, including peer- and
		// path-derived names.
		if (reportedImgCache.contains(imgId)) {
			return true;
		}

		reportedImgCache.add(imgId);
		return false;
	}

	private static boolean filterInvalidSizeImg(int memSize) {
		// A non-positive size comes from getBitmapSizeInBytes when there is no bitmap or it was
		// recycled.
		if (memSize <= 0) {
			return true;
		}

		IAPMAssembly tracker = AssemblyServer.get(IAPMAssembly.class);
		int promMemThreshold = tracker.getPromBpMemThreshold();
		// 阀值小于 0，不按大小过滤
		if (promMemThreshold < 0) {
			return false;
		}

		// Only bitmaps strictly below the threshold are dropped. With a threshold of 1048576, a
		// 1048575-byte bitmap is filtered and a 1048576-byte one is reported.
		return memSize < promMemThreshold;
	}

	private static int getBitmapSizeInBytes(BitmapDrawable drawable) {
		if (drawable == null || drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
			return 0;
		}

		// getAllocationByteCount is the memory backing the bitmap, which can exceed what its
		// current dimensions need when the bitmap was reused.
		return drawable.getBitmap().getAllocationByteCount();
	}

	private static String getBpConfig(BitmapDrawable drawable) {
		if (drawable == null || drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
			return "";
		}

		return String.valueOf(drawable.getBitmap().getConfig());
	}

	private static String getImageContextName(View img) {
		if (img == null || img.getContext() == null) {
			return "";
		}

		return img.getContext().getClass().getName();
	}

	public static String getViewIdName(View view) {
		return getViewIdName(view, true);
	}

	/**
	 * An id-less view first scans its siblings, without their peers, for a valid name, giving e.g.
	 * "title(peer)2" for the third child. Failing that, it recurses into the parent and appends
	 * "/index", e.g. "list/2". At a root whose parent is not a ViewGroup the chain ends in
	 * "no_id", e.g. "no_id/0/2".
	 */
	private static String getViewIdName(View view, boolean doPeer) {
		if (view == null) {
			return NOT_VIEW;
		}

		int id = view.getId();
		if (id == View.NO_ID) {
			if (!doPeer || !(view.getParent() instanceof ViewGroup)) {
				return NO_ID;
			}

			ViewGroup viewGroup = (ViewGroup) view.getParent();
			int peerCount = viewGroup.getChildCount();
			int childIndex = viewGroup.indexOfChild(view);
			for (int idx = 0; idx < peerCount; idx++) {
				if (idx != childIndex) {
					View peerView = viewGroup.getChildAt(idx);
					String peerViewName = getViewIdName(peerView, false);
					if (isViewIdValid(peerViewName)) {
						return peerViewName + "(peer)" + childIndex;
					}
				}
			}

			String parentViewName = getViewIdName(viewGroup, true);
			return parentViewName + "/" + childIndex;
		}

		try {
			// getResourceEntryName throws for ids that are not resources, such as generated ones,
			// and those views fall through to not_found.
			return view.getResources().getResourceEntryName(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NOT_FOUND;
	}

	/**
	 * Only the exact sentinel strings are invalid, so composite names such as "no_id/0" count as
	 * valid.
	 */
	private static boolean isViewIdValid(String viewIdName) {
		return !NOT_VIEW.equals(viewIdName)
				&& !NO_ID.equals(viewIdName)
				&& !NOT_FOUND.equals(viewIdName);
	}
}
