/*
 * Creates a PAG widget through the static Cocos2dxPagGLHelper API, then reaches the helper's
 * private view map and the view's player by reflection to check that file, progress, video and
 * texture settings land on the player, and that a released tag answers zeros.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.cocos2dx.lua.CapricornActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libpag.PAGPlayer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxPagGLHelperTest {
    /**
     * Reads a private field by reflection; o is null for static fields.
     */
    private static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void pagWidgetInEngineTexture() throws Exception {
        CapricornActivity activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        File file = new File(activity.getFilesDir(), "fx.pag");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[32]);
        }
        // The asset path does not exist, yet a widget is made with the given texture 7 and an
        // empty composition.
        int t = Cocos2dxPagGLHelper.CreatePagWidget("assets/fx/missing.pag", 7, 64, 64);
        assertEquals(7, Cocos2dxPagGLHelper.GetTexture(t));
        Object view = ((SparseArray<?>) field(Cocos2dxPagGLHelper.class, Cocos2dxPagGLHelper.instance, "sVideoViews")).get(t);
        PAGPlayer player = (PAGPlayer) field(Cocos2dxPagGLView.class, view, "pagPlayer");
        assertNull(player.composition);
        Cocos2dxPagGLHelper.SetPagFile(t, file.getPath());
        // A missing file does not replace the composition loaded from fx.pag on the line before.
        Cocos2dxPagGLHelper.SetPagFile(t, file.getParent() + "/none.pag");
        Cocos2dxPagGLHelper.Flush(t);
        Cocos2dxPagGLHelper.SetProgress(t, 0.25f);
        Cocos2dxPagGLHelper.SetVideoEnabled(t, false);
        System.out.println("pag " + t + ": texture " + Cocos2dxPagGLHelper.GetTexture(t) + ", composition "
                + player.composition.path + ", progress " + Cocos2dxPagGLHelper.GetProgress(t));
        assertEquals(file.getPath(), player.composition.path);
        // The player draws into the engine texture passed to CreatePagWidget.
        assertEquals(7, player.surface.textureID);
        assertEquals(0.25f, Cocos2dxPagGLHelper.GetProgress(t), 0);
        assertFalse(player.videoEnabled);

        // After release, Flush on the dead tag does not throw and every getter returns 0.
        Cocos2dxPagGLHelper.Release(t);
        Cocos2dxPagGLHelper.Flush(t);
        assertEquals(0, Cocos2dxPagGLHelper.GetTexture(t));
        assertEquals(0, Cocos2dxPagGLHelper.GetProgress(t), 0);
        assertEquals(0, Cocos2dxPagGLHelper.GetDuration(t));
    }
}
