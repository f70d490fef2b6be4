/*
 * Builds a coarse RGBA texture that mirrors the block atlas. Each cell is a power of two sized
 * from the smallest sprite and holds strength, smoothness, water and ore bytes from the first
 * config rule whose wildcard pattern matches a sprite name. onStitch builds it for atlases
 * reporting 0 from func_130086_a and remembers that map so rebuild can redo it after a config
 * reload. Results are published through the static texture, valid, matched and atlasW/atlasH
 * fields, and any thrown error clears valid.
 */
package com.welnoza.eisenshadows;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraftforge.client.event.TextureStitchEvent;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Mapa de materiais paralelo ao atlas de blocos: R = strength, G = smoothness,
 * B = flag de agua, A = flag de minerio.
 *
 * O mapa usa uma celula uniforme do tamanho do menor sprite (potencia de 2).
 */
public final class MaterialMask {

    /** Textura RGBA8 do mapa. */
    static int texture = 0;
    /**
     * Cleared on an empty sprite list, unmeasurable atlas size or any thrown error; the texture id
     * itself is kept for reuse.
     */
    static boolean valid = false;
    /** Sprites casados pelas regras no ultimo stitch (para o relatorio). */
    static int matched = 0;

    /** Tamanho do atlas em pixels. */
    static float atlasW = 256f;
    /**
     * Both stay 256 until a successful build overwrites them with the measured atlas size.
     */
    static float atlasH = 256f;

    /**
     * One parsed config line: compiled name pattern, strength and smoothness already clamped to
     * 0..1, and the water and ore flags.
     */
    private static final class Rule {
        final Pattern pattern;
        final float strength;
        final float smoothness;
        final boolean water;
        final boolean ore;

        Rule(Pattern p, float s, float g, boolean w, boolean o) {
            pattern = p;
            strength = s;
            smoothness = g;
            water = w;
            ore = o;
        }
    }

    @SubscribeEvent
    public void onStitch(TextureStitchEvent.Post e) {
        // Other atlases are ignored, and lastMap keeps pointing at the previous one.
        if (e.map.func_130086_a() != 0) return;
        // Stored before build so rebuild can retry the same map even if this build throws.
        lastMap = e.map;
        try {
            build(e.map);
        } catch (Throwable t) {
            valid = false;
            EisenShadowsMod.LOG.error("Falha ao montar mapa de materiais (brilho desativado)", t);
        }
    }

    private static TextureMap lastMap;

    /** Reconstrói com as regras atuais da config (comando /sombras recarregar). */
    static void rebuild() {
        if (lastMap == null) return;
        try {
            build(lastMap);
        } catch (Throwable t) {
            valid = false;
            EisenShadowsMod.LOG.error("Falha ao montar mapa de materiais (brilho desativado)", t);
        }
    }

    /** Monta e envia o mapa de materiais para o atlas dado. */
    private static void build(TextureMap map) throws Exception {
        List<Rule> rules = parseRules(ShadowConfig.materials);
        List<TextureAtlasSprite> sprites = sprites(map);
        if (sprites.isEmpty()) {
            valid = false;
            return;
        }
        // These locals shadow the static atlasW/atlasH, which are only written after the upload
        // succeeds.
        int atlasW = 0, atlasH = 0, cell = Integer.MAX_VALUE;
        for (TextureAtlasSprite s : sprites) {
            int w = s.func_94211_a(), h = s.func_94216_b();
            if (w <= 0 || h <= 0) continue;
            float du = s.func_94212_f() - s.func_94209_e();
            float dv = s.func_94210_h() - s.func_94206_g();
            // Size comes from the first sprite with a positive span, e.g. a 16 px sprite spanning
            // 0.0625 in U gives round(15.98 / 0.0625) = round(255.68) = 256.
            if (du > 0 && atlasW == 0) atlasW = Math.round((w - 0.02f) / du);
            if (dv > 0 && atlasH == 0) atlasH = Math.round((h - 0.02f) / dv);
            cell = Math.min(cell, Math.min(w, h));
        }
        if (atlasW <= 0 || atlasH <= 0 || cell == Integer.MAX_VALUE) {
            valid = false;
            return;
        }
        // Rounds down to a power of two, e.g. a smallest side of 12 gives 8.
        cell = Integer.highestOneBit(Math.max(1, cell));

        while (atlasW / cell > 2048 || atlasH / cell > 2048) cell <<= 1;
        // The loop above doubles cell until neither side exceeds 2048 cells, e.g. a 16384 px atlas
        // with 4 px cells becomes 8 px cells, so mw = 2048.
        int mw = Math.max(1, atlasW / cell);
        int mh = Math.max(1, atlasH / cell);
        // The fresh direct buffer is zero-filled, so gaps and unmatched sprites keep all-zero
        // material bytes.
        ByteBuffer buf = BufferUtils.createByteBuffer(mw * mh * 4);

        int count = 0;
        for (TextureAtlasSprite s : sprites) {
            // The first matching rule wins, so rule order in the config matters.
            Rule r = match(rules, s.func_94215_i());
            if (r == null) continue;
            count++;
            // Celulas cobertas pelo retangulo do sprite.
            int x0 = s.func_130010_a() / cell, y0 = s.func_110967_i() / cell;
            // End indices round up so partly covered cells count, e.g. x = 20, w = 16, cell = 8
            // gives cells 2 to 4; where sprites share a cell, the later one overwrites it.
            int x1 = (s.func_130010_a() + s.func_94211_a() + cell - 1) / cell;
            int y1 = (s.func_110967_i() + s.func_94216_b() + cell - 1) / cell;
            for (int y = Math.max(0, y0); y < Math.min(mh, y1); y++) {
                for (int x = Math.max(0, x0); x < Math.min(mw, x1); x++) {
                    // Absolute puts leave the buffer position at 0, which the upload below relies
                    // on.
                    int i = (y * mw + x) * 4;
                    // 0..1 scales to 0..255; the byte cast wraps above 127, but GL_UNSIGNED_BYTE
                    // reads it back unsigned.
                    buf.put(i, (byte) Math.round(r.strength * 255f));
                    buf.put(i + 1, (byte) Math.round(r.smoothness * 255f));
                    buf.put(i + 2, (byte) (r.water ? 255 : 0));
                    buf.put(i + 3, (byte) (r.ore ? 255 : 0));
                }
            }
        }
        // The previous binding is restored afterwards so the caller's bound texture is unchanged.
        int prev = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        if (texture == 0) texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        // Nearest filtering keeps each cell's flags from blending with its neighbours.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // Tightly packed rows need alignment 1; it is reset to 4 after the upload.
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, mw, mh, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, prev);
        matched = count;
        MaterialMask.atlasW = atlasW;
        MaterialMask.atlasH = atlasH;
        valid = true;
        EisenShadowsMod.LOG.info("Mapa de materiais: atlas {}x{}, celula {} px, {} sprites com brilho",
                atlasW, atlasH, cell, count);
    }

    /** Coleta todos os sprites registrados no atlas, por reflexao. */
    private static List<TextureAtlasSprite> sprites(TextureMap map)
            throws IllegalAccessException {
        Map<TextureAtlasSprite, Boolean> seen =
                new IdentityHashMap<TextureAtlasSprite, Boolean>();
        // Collects the values of every Map-typed field; the identity map collapses a sprite listed
        // in several maps to one entry, in no fixed order.
        for (Field f : TextureMap.class.getDeclaredFields()) {
            if (!Map.class.isAssignableFrom(f.getType())) continue;
            f.setAccessible(true);
            Object m = f.get(map);
            if (!(m instanceof Map)) continue;
            for (Object v : ((Map) m).values()) {
                if (v instanceof TextureAtlasSprite) {
                    seen.put((TextureAtlasSprite) v, Boolean.TRUE);
                }
            }
        }
        return new ArrayList<TextureAtlasSprite>(seen.keySet());
    }

    private static Rule match(List<Rule> rules, String name) {
        if (name == null) return null;
        String full = name.toLowerCase();
        // For "minecraft:stone", each rule tests "stone" first and then the full name.
        int colon = full.indexOf(':');
        String bare = colon >= 0 ? full.substring(colon + 1) : full;
        for (Rule r : rules) {
            if (r.pattern.matcher(bare).matches()) return r;
            if (r.pattern.matcher(full).matches()) return r;
        }
        return null;
    }

    private static List<Rule> parseRules(String[] lines) {
        List<Rule> out = new ArrayList<Rule>();
        for (String line : lines) {
            // Lowercasing both lines and names makes matching case-insensitive.
            String l = line.trim().toLowerCase();
            if (l.isEmpty() || l.startsWith("#")) continue;
            int eq = l.indexOf('=');
            // Skips lines with no '=' or an empty name.
            if (eq <= 0) continue;
            String[] v = l.substring(eq + 1).split(",");
            try {
                float s = Float.parseFloat(v[0].trim());
                float g = v.length > 1 ? Float.parseFloat(v[1].trim()) : 0.6f;
                String flag = v.length > 2 ? v[2].trim() : "";
                StringBuilder re = new StringBuilder();
                // The -1 limit keeps empty pieces, so "ore_*" becomes a quoted "ore_", then ".*",
                // then a quoted empty string.
                String[] parts = l.substring(0, eq).trim().split("\\*", -1);
                for (int i = 0; i < parts.length; i++) {
                    if (i > 0) re.append(".*");
                    re.append(Pattern.quote(parts[i]));
                }
                // flag "a" = agua, "o" = minerio
                out.add(new Rule(Pattern.compile(re.toString()),
                        clamp(s), clamp(g), flag.equals("a"), flag.equals("o")));
            } catch (Exception ex) {
                // Reached when strength or smoothness does not parse; only that line is dropped.
                EisenShadowsMod.LOG.warn("Regra de material invalida ignorada: {}", line);
            }
        }
        return out;
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }
}
