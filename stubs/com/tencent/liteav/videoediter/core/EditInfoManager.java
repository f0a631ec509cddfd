// Stand-in for the Tencent LiteAV editing core (no registry serves it), used by the first-commit
// EditerPreviewer/FramePreviewer: the shared edit settings (overlay, render size, subtitles, effects, pasters, BGM, speeds) that
// the editer stores and the previewer restores onto a new video processor.
package com.tencent.liteav.videoediter.core;

import android.graphics.Bitmap;

import com.tencent.liteav.videoediter.core.effect.EffectItem;
import com.tencent.ugc.TXVideoEditConstants;

import java.util.ArrayList;
import java.util.List;

public class EditInfoManager {
    private static EditInfoManager instance;

    private Bitmap overlayBitmap;
    private Dimension renderSize;
    private List<TXVideoEditConstants.TXSubtitle> subtitles;
    private final List<EffectItem> effects = new ArrayList<>();
    private List<TXVideoEditConstants.TXPaster> pasters;
    private String bgmPath;
    private List<TXVideoEditConstants.TXSpeed> speedList;

    public static synchronized EditInfoManager getInstance() {
        if (instance == null) {
            instance = new EditInfoManager();
        }
        return instance;
    }

    public Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        overlayBitmap = bitmap;
    }

    public Dimension getRenderSize() {
        return renderSize;
    }

    public void setRenderSize(Dimension size) {
        renderSize = size;
    }

    public List<TXVideoEditConstants.TXSubtitle> getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(List<TXVideoEditConstants.TXSubtitle> list) {
        subtitles = list;
    }

    public List<EffectItem> getEffects() {
        return effects;
    }

    public void startEffect(int type, long startTime) {
        effects.add(new EffectItem(type, startTime));
    }

    public void stopEffect(int type, long endTime) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (effects.get(i).type == type && effects.get(i).endTime < 0) {
                effects.get(i).endTime = endTime;
                return;
            }
        }
    }

    public void deleteLastEffect() {
        if (!effects.isEmpty()) {
            effects.remove(effects.size() - 1);
        }
    }

    public List<TXVideoEditConstants.TXPaster> getPasters() {
        return pasters;
    }

    public void setPasters(List<TXVideoEditConstants.TXPaster> list) {
        pasters = list;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public void setBgmPath(String path) {
        bgmPath = path;
    }

    public List<TXVideoEditConstants.TXSpeed> getSpeedList() {
        return speedList;
    }

    public void setSpeedList(List<TXVideoEditConstants.TXSpeed> list) {
        speedList = list;
    }

    public void clear() {
        overlayBitmap = null;
        renderSize = null;
        subtitles = null;
        effects.clear();
        pasters = null;
        bgmPath = null;
        speedList = null;
    }
}
