package com.welnoza.eisenshadows;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.event.RenderLivingEvent;

import org.lwjgl.opengl.GL11;

/**
 * Sombras de entidade: desenha entidades vivas no passe de sombra e escurece
 * a luz de ceu das entidades que estao sob algo solido na direcao da luz.
 */
public final class EntityShadows {

    /** tick parcial atual; atualizado por ClientEvents a cada frame. */
    static float partial = 0f;

    /** true durante o passe de sombra. */
    private static boolean inShadowPass = false;

    /** classes de entidade que lancaram excecao no passe — ignoradas depois */
    private static final Set<Class<?>> failed = new HashSet<Class<?>>();

    /** {sombra suavizada, sombra alvo} por entidade; WeakHashMap nao prende entidades. */
    private static final Map<Entity, float[]> SHADE =
            new WeakHashMap<Entity, float[]>();
    /**
     * Client tick counter; staggers which entities get re-sampled.
     */
    private static int tick = 0;

    /**
     * Desenha as entidades vivas proximas no passe de sombra, relativas a camara.
     * X/Y = eixos do plano da luz usados no corte; radius = padding do corte (em blocos).
     * Retorna quantas entidades foram desenhadas.
     */
    static int renderCasters(Minecraft mc, WorldClient world, double camX,
            double camY, double camZ, double[] X, double[] Y, double[] L,
            double radius, double depth) {
        RenderManager rm = RenderManager.field_78727_a;
        // Without these, nothing can be drawn, so 0 casters are reported.
        if (rm.field_78724_e == null || rm.field_78734_h == null) return 0;
        double maxDist = ShadowConfig.entityDistance;
        double max2 = maxDist * maxDist;

        // The render origin is swapped to the shadow camera. The finally block always restores it,
        // even on the early return or an exception.
        double oldX = RenderManager.field_78725_b;
        double oldY = RenderManager.field_78726_c;
        double oldZ = RenderManager.field_78723_d;
        RenderManager.field_78725_b = camX;
        RenderManager.field_78726_c = camY;
        RenderManager.field_78723_d = camZ;

        // While this is true, onSpecials cancels the specials render and onRenderLiving skips the
        // shade change.
        inShadowPass = true;
        int n = 0;
        boolean attribPushed = false;
        try {
            CANDIDATES.clear();
            List<?> list = world.field_72996_f;
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                if (!(o instanceof EntityLivingBase)) continue;
                EntityLivingBase e = (EntityLivingBase) o;
                if (e.func_82150_aj() || !e.shouldRenderInPass(0)
                        || failed.contains(e.getClass())) continue;
                // Interpolated position relative to the camera, using the partial tick set each
                // frame.
                double px = e.field_70142_S + (e.field_70165_t - e.field_70142_S) * partial - camX;
                double py = e.field_70137_T + (e.field_70163_u - e.field_70137_T) * partial - camY;
                double pz = e.field_70136_U + (e.field_70161_v - e.field_70136_U) * partial - camZ;
                double d2 = px * px + py * py + pz * pz;
                if (d2 > max2) {
                    continue;
                }
                // Descarte pelo frustum da luz: raio + largura + altura da entidade.
                double r = radius + e.field_70130_N + e.field_70131_O;
                // Distance along each light-plane axis. The padding grows with entity size, so
                // large mobs near the edge are kept.
                if (Math.abs(X[0] * px + X[1] * py + X[2] * pz) > r) continue;
                if (Math.abs(Y[0] * px + Y[1] * py + Y[2] * pz) > r) continue;
                CANDIDATES.add(new Object[]{e, d2});
            }
            // Sorting by squared distance happens only when trimming is needed, so the nearest
            // maxEntities are kept.
            if (CANDIDATES.size() > ShadowConfig.maxEntities) {
                Collections.sort(CANDIDATES, BY_DIST);
            }
            int limit = Math.min(CANDIDATES.size(), ShadowConfig.maxEntities);
            // Returns before pushing attributes; attribPushed stays false, so finally does not
            // pop.
            if (limit == 0) return 0;
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
            attribPushed = true;
            for (int i = 0; i < limit; i++) {
                EntityLivingBase e = (EntityLivingBase) CANDIDATES.get(i)[0];
                try {
                    rm.func_147937_a(e, partial);
                    n++;
                } catch (Throwable t) {
                    // A class that throws once is skipped for the rest of the session, so it
                    // cannot fail every frame.
                    failed.add(e.getClass());
                    EisenShadowsMod.LOG.warn("Entidade " + e.getClass().getName()
                            + " falhou no passe de sombra; ela nao projetara sombra "
                            + "nesta sessao", t);
                }
            }
        } finally {
            if (attribPushed) GL11.glPopAttrib();
            CANDIDATES.clear();
            inShadowPass = false;
            RenderManager.field_78725_b = oldX;
            RenderManager.field_78726_c = oldY;
            RenderManager.field_78723_d = oldZ;
        }
        return n;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onSpecials(RenderLivingEvent.Specials.Pre e) {
        // HIGHEST priority, so the cancel happens before other handlers draw name tags in the
        // shadow pass.
        if (inShadowPass) e.setCanceled(true);
    }

    /**
     * Atualiza a sombra de cada entidade viva proxima com raios na direcao da luz,
     * cada entidade a cada 4 ticks, e suaviza o valor exibido.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e) {
        // END phase only, so the work runs once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        WorldClient world = mc.field_71441_e;
        tick++;
        boolean active = world != null && mc.field_71439_g != null
                && ShadowConfig.entitiesReceive && ShadowRenderer.activeForEntities();
        if (!active) {
            // Dropping all state means the first sample after re-enabling snaps to its value
            // instead of fading in.
            SHADE.clear();
            return;
        }
        double[] L = ShadowRenderer.lightDir();
        double max = ShadowConfig.entityDistance;
        double max2 = max * max;
        List<?> list = world.field_72996_f;
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase ent = (EntityLivingBase) o;
            // Out-of-range entities lose their entry, so coming back in range starts fresh.
            if (ent.func_70068_e(mc.field_71439_g) > max2) {
                SHADE.remove(ent);
                continue;
            }
            float[] v = SHADE.get(ent);
            if (v == null) {
                // -1 marks "never sampled"; the first sample snaps to its value.
                v = new float[]{-1, 0};
                SHADE.put(ent, v);
            }
            // 2 raios: perto dos pes (0.5) e perto do topo (0.9 da altura).
            if (v[0] < 0 || ((ent.func_145782_y() + tick) & 3) == 0) {
                // Each entity is re-sampled when (id + tick) & 3 == 0, so every 4 ticks and
                // staggered across entities. The top ray starts at 0.6 at minimum, for short mobs.
                float hits = blocked(world, ent, L, 0.5)
                        + blocked(world, ent, L,
                                Math.max(0.6, ent.field_70131_O * 0.9));
                // Two rays give a target of 0, 0.5 or 1.
                v[1] = hits * 0.5f;
                if (v[0] < 0) v[0] = v[1];
            }
            // Eases 30% of the gap each tick; from 0 toward 1 that is 0.3, 0.51, 0.66...
            v[0] += (v[1] - v[0]) * 0.3f;
        }
    }

    /**
     * 1 se o raio na direcao da luz, partindo da altura h acima dos pes,
     * bate em um bloco; senao 0.
     */
    private static float blocked(WorldClient world, Entity e, double[] L, double h) {
        double sx = e.field_70165_t + L[0] * 0.4;
        double sy = e.field_70163_u + h + L[1] * 0.4;
        double sz = e.field_70161_v + L[2] * 0.4;
        double len = ShadowConfig.distance;
        Vec3 a = Vec3.func_72443_a(sx, sy, sz);
        Vec3 b = Vec3.func_72443_a(sx + L[0] * len, sy + L[1] * len, sz + L[2] * len);
        // Returns 1 when the ray trace hits anything within ShadowConfig.distance.
        return world.func_147447_a(a, b, false, true, false) != null ? 1f : 0f;
    }

    /**
     * Reduz a luz de ceu usada ao desenhar a entidade conforme sua sombra,
     * mantendo a luz de bloco.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRenderLiving(RenderLivingEvent.Pre e) {
        if (inShadowPass || !ShadowConfig.entitiesReceive) return;
        float[] v = SHADE.get(e.entity);
        // Shade below 0.01 and entities for which func_70027_ad() is true keep their normal
        // lighting.
        if (v == null || v[0] < 0.01f || e.entity.func_70027_ad()) return;
        if (!ShadowRenderer.activeForEntities()) return;
        float amount = v[0] * ShadowRenderer.strength();
        int packed = e.entity.func_70070_b(partial);
        // The packed light holds block light in the low 16 bits and sky light in the high 16 bits;
        // only sky light is changed.
        int block = packed % 65536;
        int sky = packed / 65536;
        float k = (1f - ShadowConfig.darkness)
                * (ShadowConfig.tintR + ShadowConfig.tintG + ShadowConfig.tintB) / 3f;
        float level = sky / 16f;
        // k is the light left in full shadow. With amount 0.5 and k 0, target is half the original
        // brightness.
        float target = brightness(level) * (1f - amount * (1f - k));
        // Inverse of brightness(). With target 0.5, f = 0.5/2.5 = 0.2, so newSky = 15*0.8*16 = 192
        // (was 240).
        float f = (1f - target) / (1f + 3f * target);
        float newSky = Math.max(0f, 15f * (1f - f)) * 16f;
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, block, newSky);
    }

    /**
     * level 15 gives 1; level 0 gives 0.
     */
    private static float brightness(float level) {
        float f = 1f - level / 15f;
        return (1f - f) / (f * 3f + 1f);
    }

    /** Candidatos {entidade, distancia ao quadrado}, ordenados so quando precisa. */
    private static final List<Object[]> CANDIDATES = new ArrayList<Object[]>();

    private static final Comparator<Object[]> BY_DIST =
            new Comparator<Object[]>() {
                public int compare(Object[] a, Object[] b) {
                    // a[1] holds the autoboxed squared distance stored in renderCasters.
                    return Double.compare((Double) a[1], (Double) b[1]);
                }
            };
}
