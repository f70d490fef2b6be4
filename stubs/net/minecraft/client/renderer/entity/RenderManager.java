package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/**
 * Host stand-in: the entity render manager. func_147937_a sets the entity's light, posts
 * RenderLivingEvent.Pre, draws a box, then posts RenderLivingEvent.Specials.Pre (no name tag).
 */
public class RenderManager {

    public static RenderManager field_78727_a = new RenderManager();
    public static double field_78725_b, field_78726_c, field_78723_d;
    public TextureManager field_78724_e;
    public EntityLivingBase field_78734_h;
    /** The atlas sprite the stand-in paints living entities with. */
    public TextureAtlasSprite skin;

    public boolean func_147937_a(Entity e, float partial) {
        int light = e.func_70070_b(partial);
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, light % 65536, light / 65536);
        if (!(e instanceof EntityLivingBase)) return false;
        EntityLivingBase living = (EntityLivingBase) e;
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(living))) return false;
        double w = e.field_70130_N;
        double x = e.field_70142_S + (e.field_70165_t - e.field_70142_S) * partial - field_78725_b - w / 2;
        double y = e.field_70137_T + (e.field_70163_u - e.field_70137_T) * partial - field_78726_c;
        double z = e.field_70136_U + (e.field_70161_v - e.field_70136_U) * partial - field_78723_d - w / 2;
        GL11.glBegin(GL11.GL_QUADS);
        for (int f = 0; f < 6; f++) {
            RenderGlobal.quad(RenderGlobal.FACES[f], 3, x, y, z, w, e.field_70131_O, w, skin, RenderGlobal.SHADE[f], -1);
        }
        GL11.glEnd();
        // RenderLivingEvent.Post is never posted here, although the game posts it after drawing a
        // living entity.
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Specials.Pre(living));
        return true;
    }
}
