/*
 * Shadows the terrain from the sun or moon through two hooks that wrap each terrain pass. On pass
 * 0, preTerrain first rebuilds the depth texture, its framebuffer and both programs when a reload
 * is pending. It then redraws the light's depth map when a redraw is due or every updateInterval
 * frames. On every pass, once a framebuffer exists, it binds the terrain program and fills its
 * uniforms, and postTerrain undoes only what that bind changed. shadowMat is computed at the end
 * of each redraw and reused by bind on the frames in between.
 */
package com.welnoza.eisenshadows;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Sombras do sol e da lua. No passe 0 desenha, visto da luz, o terreno que o jogo vai desenhar e
 * as entidades proximas num mapa de profundidade; depois liga o programa que sombreia o terreno
 * (passes 0 e 1) com a sombra, o brilho do mapa de materiais e o luar.
 */
public final class ShadowRenderer {

    /** Frame counter, advanced by ClientEvents. */
    static int frame = 0;
    /** Set by fail(): the hooks then leave the terrain to the game. */
    static boolean broken = false;

    /** Half the depth range of the light's view, in blocks. */
    private static final double DEPTH = 256.0;

    /**
     * Text of the last failure, shown by info on its first line; only fail sets it.
     */
    private static String failure;
    /**
     * reload starts true so the first pass 0 builds everything; build sets redraw so a fresh map
     * is drawn at once instead of waiting for the update interval.
     */
    private static boolean reload = true, redraw;
    /**
     * GL object names, 0 while none exists; size is the map side in texels and stays 0 until a
     * build succeeds.
     */
    private static int fbo, depthTex, size, terrainProgram, depthProgram;
    /** While the light's view is drawn, the re-entrant terrain call is left alone. */
    private static boolean inShadowPass;
    /** Between a preTerrain that bound the program and its postTerrain. */
    private static boolean bound;
    /**
     * casters counts the entities drawn into the last map; the prev fields hold what bind
     * replaced, so postTerrain can put it back.
     */
    private static int casters, prevProgram, prevActive, prevMask, prevShadow;
    /**
     * Light-space matrix written by drawShadowMap and read by bind; it keeps its last value on
     * frames where the map is not redrawn.
     */
    private static final FloatBuffer shadowMat = BufferUtils.createFloatBuffer(16);
    private static final FloatBuffer matrix = BufferUtils.createFloatBuffer(16);

    private ShadowRenderer() {}

    /**
     * Records the failure and unbinds any program and framebuffer. Errors from that cleanup are
     * swallowed so the first failure stays the one logged.
     */
    static void fail(String where, Throwable t) {
        broken = true;
        failure = where + ": " + t;
        EisenShadowsMod.LOG.error("Sombras desativadas por uma falha em " + where + "; o terreno segue sem elas", t);
        try {
            GL20.glUseProgram(0);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        } catch (Throwable ignored) {}
    }

    /** The map and programs are rebuilt at the next pass 0. */
    static void requestReload() {
        reload = true;
    }

    /**
     * Status lines whose order is fixed, with the state first and the map second, so callers may
     * index them. The light line is added only while a world is loaded, so the list has five
     * lines, or four without a world.
     */
    static List<String> info() {
        List<String> out = new ArrayList<String>();
        out.add("Estado: " + (broken ? "FALHOU (" + failure + ")" : ShadowConfig.enabled ? "ligadas" : "desligadas"));
        out.add("Mapa de sombras: " + (size > 0 ? size + "x" + size : "nenhum") + ", distancia "
                + ShadowConfig.distance + ", amostras " + ShadowConfig.samples + ", a cada "
                + ShadowConfig.updateInterval + " frame(s)");
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71441_e != null) {
            out.add("Luz: " + (isNight(mc.field_71441_e) ? "lua" : "sol") + ", forca "
                    + String.format("%.2f", strength()));
        }
        out.add("Entidades no ultimo passe de sombra: " + casters);
        out.add("Mapa de materiais: " + (MaterialMask.valid ? "valido, atlas " + (int) MaterialMask.atlasW + "x"
                + (int) MaterialMask.atlasH + ", " + MaterialMask.matched + " sprites com brilho" : "invalido"));
        return out;
    }

    /** Unit vector toward the sun: celestial angle stepped by passoSol, path tilted by inclinacaoSol. */
    private static double[] sunDir(WorldClient world) {
        double deg = world.func_72826_c(EntityShadows.partial) * 360.0;
        // The celestial angle 0..1 is scaled to degrees; with sunStep 5, 92.4 rounds to 90, so the
        // direction moves in steps rather than every frame.
        if (ShadowConfig.sunStep > 0) deg = Math.round(deg / ShadowConfig.sunStep) * ShadowConfig.sunStep;
        double a = Math.toRadians(deg), tilt = Math.toRadians(ShadowConfig.sunTilt);
        // With tilt 0: 0° gives (0, 1, 0), straight up; 90° gives (-1, 0, 0) on the horizon; 180°
        // gives (0, -1, 0), which counts as night. The tilt splits the vertical part between y and
        // z.
        return new double[]{-Math.sin(a), Math.cos(a) * Math.cos(tilt), Math.cos(a) * Math.sin(tilt)};
    }

    private static boolean isNight(WorldClient world) {
        // Night is exactly when the sun is below the horizon; y of 0 still counts as day.
        return sunDir(world)[1] < 0;
    }

    /** Unit vector toward the light: the sun by day, the moon (opposite it) by night. */
    static double[] lightDir() {
        double[] s = sunDir(Minecraft.func_71410_x().field_71441_e);
        // At night the sun vector is negated, so y is never negative; at 180° the moon comes out
        // at (0, 1, 0).
        return s[1] < 0 ? new double[]{-s[0], -s[1], -s[2]} : s;
    }

    /** 1 at full moon, 0 at new moon; 1 when faseLua is off. */
    private static float moonPhase(WorldClient world) {
        // Phase 0..7 folded about 4: phase 0 gives 1, phases 2 and 6 give 0.5, phase 4 gives 0.
        return ShadowConfig.moonPhase ? Math.abs(4 - world.func_72853_d()) / 4f : 1f;
    }

    /** How strong the light is: rises from the horizon; at night the moon's, or none without luar. */
    private static float lightLevel(WorldClient world) {
        boolean night = isNight(world);
        if (night && !ShadowConfig.moonEnabled) return 0f;
        // Ramps over the first tenth of the light's height: y 0.05 gives 0.5, and y 0.1 or above
        // gives 1. At night the result is scaled by the phase, so phase 2 halves it.
        return (float) Math.min(1.0, lightDir()[1] / 0.1) * (night ? moonPhase(world) : 1f);
    }

    /** Shadow strength 0..1: the light's level, weakened by rain and, at night, by sombrasLua. */
    static float strength() {
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        // With no world there is no shadow.
        if (world == null) return 0f;
        // Rain weakens it linearly: with rainFade 0.85, full rain and a light level of 1, the
        // result is 1 × (1 − 0.85) = 0.15. At night moonShadows scales it again.
        return lightLevel(world) * (1f - ShadowConfig.rainFade * world.func_72867_j(EntityShadows.partial))
                * (isNight(world) ? ShadowConfig.moonShadows : 1f);
    }

    /**
     * Entity shadows need the mod on, no failure and some light. With luar off, lightLevel is 0 at
     * night, so this is false then.
     */
    static boolean activeForEntities() {
        return ShadowConfig.enabled && !broken && strength() > 0f;
    }

    /**
     * Does nothing while drawShadowMap is itself running the game's pass 0, because that call
     * re-enters this hook. Building and redrawing happen only on pass 0. Binding happens on every
     * pass once a framebuffer exists, so later passes reuse the map drawn for pass 0.
     */
    static void preTerrain(int pass, double partialTicks) {
        if (inShadowPass || !ShadowConfig.enabled) return;
        Minecraft mc = Minecraft.func_71410_x();
        // The redraw and bind both read the world and the view entity, so without either the
        // terrain is left alone.
        if (mc.field_71441_e == null || mc.field_71451_h == null) return;
        if (pass == 0) {
            if (reload) build();
            // redraw forces the first draw after a build; otherwise the map is refreshed every
            // updateInterval frames, so an interval of 3 redraws at frames 0, 3 and 6.
            if (redraw || frame % ShadowConfig.updateInterval == 0) drawShadowMap(mc, (float) partialTicks);
        }
        if (fbo != 0) bind(mc, (float) partialTicks);
    }

    static void postTerrain(int pass) {
        // Restores in reverse order: the program, then units 2 and 3, then the active unit last,
        // since bindOn leaves unit 3 active. bound makes this a no-op after a pass that did not
        // bind.
        if (inShadowPass || !bound) return;
        bound = false;
        GL20.glUseProgram(prevProgram);
        bindOn(GL13.GL_TEXTURE2, prevMask);
        bindOn(GL13.GL_TEXTURE3, prevShadow);
        GL13.glActiveTexture(prevActive);
    }

    /** Binds a texture on a unit and gives back the one it replaced. */
    private static int bindOn(int unit, int texture) {
        // Leaves the given unit active, so callers must restore the active unit afterwards.
        GL13.glActiveTexture(unit);
        int prev = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        return prev;
    }

    /** (Re)creates the depth map of resolucao² in its framebuffer, and both programs. */
    private static void build() {
        // Old objects are deleted before new ones are made, so a reload never holds two maps at
        // once.
        if (fbo != 0) {
            GL30.glDeleteFramebuffers(fbo);
            GL11.glDeleteTextures(depthTex);
            GL20.glDeleteProgram(terrainProgram);
            GL20.glDeleteProgram(depthProgram);
            fbo = size = 0;
        }
        int res = ShadowConfig.resolution;
        int prevTex = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        depthTex = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTex);
        // Storage is allocated with no data; every redraw clears it before drawing.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, res, res, 0, GL11.GL_DEPTH_COMPONENT,
                GL11.GL_FLOAT, (FloatBuffer) null);
        // One sample reads the nearest texel (a hard edge); four blend their neighbours.
        int filter = ShadowConfig.samples == 1 ? GL11.GL_NEAREST : GL11.GL_LINEAR;
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        // With compare mode, a shadow sampler returns the result of the depth test (reference ≤
        // stored) instead of the depth, and linear filtering then blends those results.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_MODE, GL30.GL_COMPARE_REF_TO_TEXTURE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_FUNC, GL11.GL_LEQUAL);
        // The previously bound texture, and below the framebuffer, are put back so building leaves
        // the game's bindings as they were.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTex);

        int prevFbo = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        fbo = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthTex, 0);
        // A depth-only framebuffer has no colour attachment, so the draw and read buffers are set
        // to none for it to count as complete.
        GL11.glDrawBuffer(GL11.GL_NONE);
        GL11.glReadBuffer(GL11.GL_NONE);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, prevFbo);
        // Sizes the driver cannot hold end here with an exception; reload is still true then,
        // because it is cleared only at the end.
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("mapa de sombras " + res + "x" + res + " incompleto (0x"
                    + Integer.toHexString(status) + ")");
        }
        terrainProgram = program("terrain");
        depthProgram = program("depth");
        // size and the flags change only after the framebuffer and both programs succeeded.
        size = res;
        reload = false;
        redraw = true;
    }

    /**
     * Compiles assets/eisenshadows/shaders/<name>.vsh and .fsh from the class path and links them
     * into one program. A compile or link error throws with up to 4096 characters of the driver's
     * log.
     */
    private static int program(String name) {
        int p = GL20.glCreateProgram();
        for (String ext : new String[]{"vsh", "fsh"}) {
            int s = GL20.glCreateShader(ext.equals("vsh") ? GL20.GL_VERTEX_SHADER : GL20.GL_FRAGMENT_SHADER);
            InputStream in = ShadowRenderer.class.getResourceAsStream("/assets/eisenshadows/shaders/" + name + "." + ext);
            // The \A delimiter makes the whole stream one token. A missing resource gives a null
            // stream, which the Scanner rejects with a NullPointerException.
            GL20.glShaderSource(s, new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            GL20.glCompileShader(s);
            if (GL20.glGetShaderi(s, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
                throw new IllegalStateException(name + "." + ext + ": " + GL20.glGetShaderInfoLog(s, 4096));
            }
            GL20.glAttachShader(p, s);
            // Deleting after attaching only flags the shader; it is freed along with the program.
            GL20.glDeleteShader(s);
        }
        GL20.glLinkProgram(p);
        if (GL20.glGetProgrami(p, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            throw new IllegalStateException(name + ": " + GL20.glGetProgramInfoLog(p, 4096));
        }
        return p;
    }

    /**
     * Draws the depth map from the light: the game's own terrain (a re-entrant pass 0) and the
     * nearest entities, camera-relative within distancia blocks.
     */
    private static void drawShadowMap(Minecraft mc, float partial) {
        // Cleared first, so a redraw that throws is not retried just because of this flag.
        redraw = false;
        double[] L = lightDir();
        double len = Math.hypot(L[0], L[1]);
        // X lies in the x-y plane, perpendicular to L and normalised, and Y = L × X completes the
        // basis. At noon with no tilt, L = (0, 1, 0) gives X = (−1, 0, 0) and Y = (0, 0, 1).
        double[] X = {-L[1] / len, L[0] / len, 0};
        double[] Y = {L[1] * X[2] - L[2] * X[1], L[2] * X[0] - L[0] * X[2], L[0] * X[1] - L[1] * X[0]};
        FloatBuffer view = BufferUtils.createFloatBuffer(16);
        // Column-major, so the rows are X, Y and L: a camera-relative point p maps to (p·X, p·Y,
        // p·L). There is no translation, which is why the caster pass is given the camera
        // position.
        view.put(new float[]{(float) X[0], (float) Y[0], (float) L[0], 0, (float) X[1], (float) Y[1], (float) L[1], 0,
                (float) X[2], (float) Y[2], (float) L[2], 0, 0, 0, 0, 1}).flip();
        double d = ShadowConfig.distance;

        int prevFbo = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        // The map covers 2·distance blocks on a side and ±256 blocks along the light. With
        // distance 64 and a 1024 map, one texel spans 128/1024 = 0.125 block.
        GL11.glOrtho(-d, d, -d, d, -DEPTH, DEPTH);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glLoadMatrix(view);
        // Set before the game's terrain call below so the hooks skip it, and cleared in finally so
        // a throw cannot leave them switched off.
        inShadowPass = true;
        try {
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
            GL11.glViewport(0, 0, size, size);
            // Depth writes must be on for the clear, since clearing honours the depth mask.
            GL11.glDepthMask(true);
            GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
            // Only depth is written, and culling is off so faces turned away from the light still
            // cast.
            GL11.glColorMask(false, false, false, false);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
            // The offset pushes stored depths slightly away from the light so that surfaces do not
            // shadow themselves.
            GL11.glPolygonOffset(1.1f, 4f);
            GL20.glUseProgram(depthProgram);
            uniform(depthProgram, "tex", 0);
            uniform(depthProgram, "plants", ShadowConfig.plantsCast ? 1 : 0);
            GL20.glUniformMatrix4(GL20.glGetUniformLocation(depthProgram, "lightView"), false, view);
            mc.field_71438_f.func_72733_a(0, partial);
            Entity cam = mc.field_71451_h;
            double p = partial;
            // The camera position is interpolated between ticks: a previous x of 10, an x of 11
            // and partial 0.25 give 10.25.
            casters = !ShadowConfig.entitiesCast ? 0 : EntityShadows.renderCasters(mc, mc.field_71441_e,
                    cam.field_70142_S + (cam.field_70165_t - cam.field_70142_S) * p,
                    cam.field_70137_T + (cam.field_70163_u - cam.field_70137_T) * p,
                    cam.field_70136_U + (cam.field_70161_v - cam.field_70136_U) * p, X, Y, L, d, DEPTH);
        } finally {
            inShadowPass = false;
            // Popping the attributes also brings back the viewport, masks and enables set above.
            GL20.glUseProgram(0);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, prevFbo);
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPopMatrix();
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
        // Camera-relative world to map coordinates 0..1.
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        GL11.glTranslatef(0.5f, 0.5f, 0.5f);
        GL11.glScalef(0.5f, 0.5f, 0.5f);
        // Bias, then projection, then view. A point distance blocks along X gives 1 after the
        // ortho, and 0.5·1 + 0.5 = 1 puts it at the map's edge, while the camera lands at the
        // centre, 0.5.
        GL11.glOrtho(-d, d, -d, d, -DEPTH, DEPTH);
        GL11.glMultMatrix(view);
        // Built on the modelview stack, read back and popped, so the game's matrix is untouched.
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, shadowMat);
        GL11.glPopMatrix();
    }

    /** Binds the terrain program, the material map (unit 2) and the depth map (unit 3). */
    private static void bind(Minecraft mc, float partial) {
        WorldClient world = mc.field_71441_e;
        boolean night = isNight(world);
        // The view at the start of the pass is the camera's: its rigid inverse gives camera-relative world.
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
        FloatBuffer inv = BufferUtils.createFloatBuffer(16);
        // Transposes the rotation and sets the translation to −Rᵀt. With no rotation and a view
        // translated by (0, −1.62, 0), the inverse translation is (0, 1.62, 0). Cells not written
        // stay 0 in the new buffer.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) inv.put(c * 4 + r, matrix.get(r * 4 + c));
            inv.put(12 + r, -(matrix.get(r * 4) * matrix.get(12) + matrix.get(r * 4 + 1) * matrix.get(13)
                    + matrix.get(r * 4 + 2) * matrix.get(14)));
        }
        inv.put(15, 1f);

        // The replaced bindings and program are saved for postTerrain, and the active unit is
        // restored at once so the game's texture calls land on the unit it expects.
        prevActive = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        prevMask = bindOn(GL13.GL_TEXTURE2, MaterialMask.texture);
        prevShadow = bindOn(GL13.GL_TEXTURE3, depthTex);
        GL13.glActiveTexture(prevActive);
        prevProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int p = terrainProgram;
        GL20.glUseProgram(p);
        // Set only once the program is bound, so postTerrain restores only what bind actually
        // changed.
        bound = true;

        double[] L = lightDir();
        Entity cam = mc.field_71451_h;
        // The sky tint applies only when the moon lights the scene; by day or with luar off it is
        // white.
        boolean moon = night && ShadowConfig.moonEnabled;
        uniform(p, "tex", 0);
        uniform(p, "lightmap", 1);
        uniform(p, "mask", 2);
        uniform(p, "shadowMap", 3);
        GL20.glUniformMatrix4(GL20.glGetUniformLocation(p, "invView"), false, inv);
        GL20.glUniformMatrix4(GL20.glGetUniformLocation(p, "shadowMat"), false, shadowMat);
        uniform(p, "light", (float) L[0], (float) L[1], (float) L[2]);
        uniform(p, "tint", ShadowConfig.tintR, ShadowConfig.tintG, ShadowConfig.tintB);
        uniform(p, "skyTint", moon ? ShadowConfig.moonR : 1f, moon ? ShadowConfig.moonG : 1f, moon ? ShadowConfig.moonB : 1f);
        // Reduced modulo 1024: x 3000.5 sends 952.5 and −3000.5 sends −952.5, so the float keeps
        // its fractional part far from the origin.
        uniform(p, "cam", (float) (cam.field_70165_t % 1024), (float) (cam.field_70163_u % 1024),
                (float) (cam.field_70161_v % 1024));
        uniform(p, "strength", strength());
        uniform(p, "darkness", ShadowConfig.darkness);
        // Shine follows the light level, so it fades near the horizon, and at night moonGlint
        // scales it.
        uniform(p, "shine", ShadowConfig.shine * lightLevel(world) * (night ? ShadowConfig.moonGlint : 1f));
        uniform(p, "wet", ShadowConfig.wetSurfaces ? world.func_72867_j(partial) : 0f);
        // Seconds that wrap every 100 s.
        uniform(p, "time", (System.currentTimeMillis() % 100000L) / 1000f);
        // One texel's width in map coordinates: 1/1024 ≈ 0.00098 for a 1024 map.
        uniform(p, "texel", 1f / size);
        uniform(p, "soft", ShadowConfig.samples > 1 ? 1 : 0);
        uniform(p, "faces", ShadowConfig.faceShading ? 1 : 0);
        uniform(p, "waterFx", ShadowConfig.waterFx ? 1 : 0);
        uniform(p, "maskOn", MaterialMask.valid ? 1 : 0);
        // Read from the live state, so the program follows whether the game has fog on for this
        // pass.
        uniform(p, "fogOn", GL11.glIsEnabled(GL11.GL_FOG) ? 1 : 0);
    }

    private static void uniform(int program, String name, int value) {
        // A name the program does not use gets location −1, and GL silently ignores setting it.
        GL20.glUniform1i(GL20.glGetUniformLocation(program, name), value);
    }

    private static void uniform(int program, String name, float... v) {
        int at = GL20.glGetUniformLocation(program, name);
        // Three values set a vec3; any other count sends only the first value as a float.
        if (v.length == 3) GL20.glUniform3f(at, v[0], v[1], v[2]);
        else GL20.glUniform1f(at, v[0]);
    }
}
