/*
 * Holds the mod's shadow, shine and moonlight settings as public static fields that other code
 * reads directly. init must run first: it builds the Forge Configuration over the given file and
 * calls load. load reads each key with its default and allowed range into the fields, parses the
 * two RGB strings by hand, and writes the file back only if reading added or changed entries.
 * setEnabled stores the on/off toggle in the "general" category and saves at once. Calling load or
 * setEnabled before init dereferences a null cfg.
 */
package com.welnoza.eisenshadows;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

/** Opcoes de qualidade/cor/performance. Lidas de um .cfg na pasta config. */
public final class ShadowConfig {

    /**
     * Each initial value matches the default passed in load, so code that reads a field before
     * init sees the same setting the file would start with.
     */
    public static boolean enabled = true;
    /**
     * load limits this to 256..4096 without rounding, so a value such as 700 is accepted as is.
     */
    public static int resolution = 1024;          // resolucao do mapa de sombras
    public static int distance = 64;              // blocos ao redor do jogador
    /**
     * load limits this to 1..4, so 2 and 3 also pass through.
     */
    public static int samples = 4;                // 1 (dura) ou 4 (suave, PCF)
    /**
     * load limits this to 1..8; with 3 the map is redrawn on one frame in three.
     */
    public static int updateInterval = 1;         // 1 = todo frame; 2-3 = economiza GPU
    public static float darkness = 0.38f;         // quanto da luz do ceu a sombra tira
    /**
     * load clamps each channel to 0..1, so "1.5,1,1" gives tintR = 1.0.
     */
    public static float tintR = 0.88f, tintG = 0.93f, tintB = 1.0f; // tom da sombra (bedrock azulado)
    public static float sunTilt = 15.0f;          // inclinacao do caminho do sol (graus) pras sombras
    public static boolean faceShading = true;     // faces viradas contra o sol ficam na sombra
    public static float rainFade = 0.85f;         // quanto a chuva enfraquece as sombras (0..1)
    public static float sunStep = 0.25f;          // passo do angulo do sol (graus); 0 = continuo
    public static boolean plantsCast = false;     // plantas/grama projetam sombra (costuma vir pontilhado)
    public static boolean entitiesCast = true;    // projeta a sombra das proprias entidades
    public static boolean entitiesReceive = true; // sombra projetada sobre a entidade
    public static int entityDistance = 32;        // raio maximo de entidades que afetam o frame
    public static int maxEntities = 24;           // maximo por frame (limita o custo da passada extra)
    public static float shine = 1.0f;             // intensidade do reflexo do sol em agua/gelo/vidro
    public static boolean waterFx = false;        // efeito completo na agua (ondinhas + reflexo do ceu)
    public static boolean moonEnabled = true;     // liga o luar (noite azulada + sombras/brilho da lua)
    public static float moonShadows = 0.6f;       // forca das sombras da lua (relativa ao sol)
    public static float moonGlint = 0.45f;        // forca do brilho da lua em blocos (relativa ao sol)
    public static boolean moonPhase = true;       // brilho segue a fase da lua (lua cheia mais forte)
    /**
     * Unlike the shadow tint, these channels are clamped to 0..2, so blue may go above 1.
     */
    public static float moonR = 0.74f, moonG = 0.86f, moonB = 1.2f; // luz azulada a noite (luar frio)
    public static boolean wetSurfaces = true;     // chao exposto fica mais escuro/espelhado com chuva

    /** "nomeTextura=forca,lisura,tipo" (ver padrao). */
    public static String[] materials = new String[0];

    /**
     * Used as the default list for "materiais" in load. Each entry follows the format given in
     * that key's comment: name=strength,smoothness with an optional type. For example,
     * "*_ore=0.7,0.2,o" has strength 0.7, smoothness 0.2 and type o.
     */
    static final String[] DEFAULT_MATERIALS = {
            "water_still=1.0,1.0,a",
            "water_flow=1.0,1.0,a",
            "ice=0.35,0.85",
            "packed_ice=0.3,0.75",
            "glass=0.4,0.9",
            "glass_*=0.4,0.9",
            // Blocos de metal/gema e modo de minerio:
            "gold_block=0.45,0.55",
            "iron_block=0.35,0.5",
            "diamond_block=0.5,0.35",
            "emerald_block=0.5,0.35",
            "lapis_block=0.25,0.4",
            "redstone_block=0.25,0.4",
            "quartz_block_*=0.2,0.5",
            "coal_block=0.2,0.3",
            "*_ore=0.7,0.2,o",
            "obsidian=0.25,0.55"
    };

    /**
     * Stays null until init runs; load and setEnabled both use it.
     */
    private static Configuration cfg;

    private ShadowConfig() {}

    public static void init(File file) {
        cfg = new Configuration(file);
        load();
    }

    public static void load() {
        // Rereads the file from disk, so edits made since the last call are picked up before the
        // values below are read.
        cfg.load();
        String g = "general";
        // The key "ativado" also appears under "luar". Keys are looked up per category, so the two
        // do not clash.
        enabled = cfg.getBoolean("ativado", g, true,
                "Liga/desliga as sombras (tambem pela tecla, padrao F7).");
        resolution = cfg.getInt("resolucao", g, 1024, 256, 4096,
                "Resolucao do mapa de sombras (256/512/1024/2048/4096). Mais alto = bordas mais nitidas, mais VRAM.\n"
                        + "Use 512 em PCs fracos / Intel integrada.");
        distance = cfg.getInt("distancia", g, 64, 16, 192,
                "Raio (em blocos) ao redor do jogador onde as sombras projetadas sao calculadas. Menor = mais nitido e mais leve.");
        samples = cfg.getInt("amostras", g, 4, 1, 4,
                "1 = sombra com borda dura (mais leve), 4 = borda suave (filtro PCF 4x).");
        updateInterval = cfg.getInt("intervaloAtualizacao", g, 1, 1, 8,
                "Recalcula o mapa de sombras a cada N frames. 2-3 economiza GPU, mas a sombra pode 'atrasar' ao se mover rapido.");
        darkness = cfg.getFloat("escuridao", g, 0.38f, 0.0f, 0.9f,
                "Quanto da luz do ceu a sombra tira (0 = sem sombra, 0.9 = quase preta). Luz de tocha nao e afetada.");
        String tint = cfg.getString("corSombra", g, "0.88,0.93,1.0",
                "Tom RGB da sombra (multiplica a cor). Levemente azulado lembra o Bedrock; use 1,1,1 para cinza neutro.");
        // "0.88,0.93,1.0" splits into three parts. A string such as "1,1" has two parts and is
        // skipped, which keeps the previous tint.
        String[] t = tint.split(",");
        if (t.length == 3) {
            // Channels are assigned one at a time. If the third number fails to parse, tintR and
            // tintG have already been updated while tintB keeps its old value.
            try {
                tintR = clamp(Float.parseFloat(t[0].trim()));
                tintG = clamp(Float.parseFloat(t[1].trim()));
                tintB = clamp(Float.parseFloat(t[2].trim()));
            } catch (NumberFormatException ignored) {}
        }
        sunTilt = cfg.getFloat("inclinacaoSol", g, 15.0f, -60.0f, 60.0f,
                "Inclina o caminho do sol (graus) so para as sombras, como o sunPathRotation do OptiFine.\n"
                        + "Com 0 o sol passa exatamente por cima ao meio-dia e paredes norte/sul ficam sem contraste.");

        faceShading = cfg.getBoolean("sombraFaces", g, true,
                "Faces viradas contra o sol ficam na sombra (da volume aos blocos, em qualquer distancia).");
        rainFade = cfg.getFloat("reducaoChuva", g, 0.85f, 0.0f, 1.0f,
                "Quanto a chuva enfraquece as sombras (1 = somem totalmente com chuva forte).");
        sunStep = cfg.getFloat("passoSol", g, 0.25f, 0.0f, 2.0f,
                "O angulo do sol usado nas sombras anda em degraus deste tamanho (graus).\n"
                        + "Evita que as bordas fiquem 'tremendo' com o passar do tempo. 0 = continuo.");
        plantsCast = cfg.getBoolean("plantasProjetamSombra", g, false,
                "Grama alta, flores e mudas projetam sombra. Desligado deixa o chao limpo (sem pontilhado que cintila).");
        entitiesCast = cfg.getBoolean("entidadesProjetamSombra", g, true,
                "Jogadores, mobs e NPCs proximos projetam sombra no terreno.");
        entitiesReceive = cfg.getBoolean("entidadesRecebemSombra", g, true,
                "Jogadores, mobs e NPCs ficam mais escuros quando estao na sombra (teste por raio, barato).");
        entityDistance = cfg.getInt("distanciaEntidades", g, 32, 8, 96,
                "Distancia maxima (blocos) das entidades que projetam/recebem sombra.");
        maxEntities = cfg.getInt("maxEntidades", g, 24, 0, 256,
                "Maximo de entidades (as mais proximas) desenhadas no mapa de sombras por frame.\n"
                        + "Cada uma custa quase o mesmo que desenha-la normalmente; baixe em spawns lotados.");

        String brilho = "brilho";
        cfg.setCategoryComment(brilho, "Reflexo do sol em agua, gelo, vidro, minerios e blocos de metal/gema (estilo Bedrock).");
        shine = cfg.getFloat("intensidade", brilho, 1.0f, 0.0f, 3.0f,
                "Forca do reflexo do sol. 0 = desliga o brilho (as sombras continuam).");
        waterFx = cfg.getBoolean("efeitoAgua", brilho, false,
                "Reflexo na agua: ondinhas que cintilam ao sol/lua + reflexo do ceu vista de lado.\n"
                        + "Desligado (padrao) = agua igual ao vanilla.");
        wetSurfaces = cfg.getBoolean("superficiesMolhadas", brilho, true,
                "Com chuva, o chao exposto ao ceu fica um pouco mais escuro e reflete o ceu.");
        // The user's list replaces DEFAULT_MATERIALS entirely; the defaults apply only when the
        // key is absent.
        materials = cfg.getStringList("materiais", brilho, DEFAULT_MATERIALS,
                "Quais texturas brilham, pelo nome do sprite no atlas: nome=forca,lisura[,tipo]\n"
                        + "forca 0..1 = intensidade, lisura 0..1 = quao concentrado o reflexo (1 = espelho).\n"
                        + "tipo: a = agua (ondas/reflexo), o = minerio (so os pixels coloridos brilham).\n"
                        + "* = qualquer texto. O nome pode ter o dominio do mod: ex. 'meumod:cristal_*=0.8,0.8'.\n"
                        + "Depois de editar, use /sombras recarregar.");

        String luar = "luar";
        cfg.setCategoryComment(luar, "Noite com luar: luz do ceu azulada, sombras fracas da lua e brilho frio.");
        moonEnabled = cfg.getBoolean("ativado", luar, true,
                "Liga o luar (tom azulado a noite + sombras da lua). Tochas continuam com a cor normal.");
        moonShadows = cfg.getFloat("sombrasLua", luar, 0.6f, 0.0f, 1.0f,
                "Forca das sombras projetadas pela lua, relativa as do sol (0 = sem sombras a noite).");
        moonGlint = cfg.getFloat("brilhoLua", luar, 0.45f, 0.0f, 1.0f,
                "Forca do reflexo da lua nas superficies brilhantes, relativa ao do sol.");
        moonPhase = cfg.getBoolean("faseLua", luar, true,
                "Lua cheia da sombras/brilho mais fortes; lua nova, mais fracos.");
        String cl = cfg.getString("corLuar", luar, "0.74,0.86,1.2",
                "Cor RGB que multiplica a luz do ceu a noite. Azul acima de 1 da o aspecto de luar; 1,1,1 = vanilla.");
        String[] lc = cl.split(",");
        if (lc.length == 3) {
            try {
                // Example: "0.74,0.86,3" gives moonB = 2.0, and "-1" becomes 0.
                moonR = Math.max(0f, Math.min(2f, Float.parseFloat(lc[0].trim())));
                moonG = Math.max(0f, Math.min(2f, Float.parseFloat(lc[1].trim())));
                moonB = Math.max(0f, Math.min(2f, Float.parseFloat(lc[2].trim())));
            } catch (NumberFormatException ignored) {}
        }

        // Saving only when something changed avoids rewriting the file on every reload.
        if (cfg.hasChanged()) {
            cfg.save();
        }
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        // cfg.get with the same category, key and default as in load returns the existing
        // property. set changes it in memory and save writes the file, without rereading the other
        // values.
        cfg.get("general", "ativado", true).set(on);
        cfg.save();
    }

    /**
     * Keeps a shadow tint channel in 0..1; for example, 1.2 becomes 1.0 and -0.1 becomes 0.0.
     */
    private static float clamp(float v) {
        return Math.max(0.0f, Math.min(1.0f, v));
    }
}
