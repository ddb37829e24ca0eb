/*
 * Retries a cover-image load. It recycles the image in the callback's image view, then asks the ad
 * view to load the same URL again with the stored settings.
 */
package com.renrato.ui.view;

import com.mirerel.facesecret.image.ImageRecycler;

class AdLoadRetryTask implements Runnable {

    final ImageLoadCallback holder;

    AdLoadRetryTask(ImageLoadCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            ImageRecycler.recycle(holder.context, holder.imageView);
        } catch (Exception e) {
            // If recycling throws, the retry is silently dropped.
            return;
        }

        // The width passed is one more than the stored target width.
        holder.adView.loadCoverImage(holder.url, holder.imageView, holder.scaleType, holder.hideActionView,
                holder.targetWidth + 1, holder.targetHeight);
    }
}
