package com.welnoza.eisenshadows;

/**
 * Pontos que o ShadowsTransformer injeta dentro de
 * RenderGlobal.renderAllRenderLists(ID)V.
 *
 * O codigo injetado:
 *   - logo no inicio do metodo:  preTerrain(pass, partialTicks)
 *   - antes de cada RETURN:      postTerrain(pass)
 *
 * Os nomes precisam bater com o ShadowsTransformer.
 */
public final class ShadowHooks {

    private ShadowHooks() {}

    public static void preTerrain(int pass, double partialTicks) {
        // Once broken is set, both hooks skip the renderer and vanilla terrain rendering runs
        // alone.
        if (ShadowRenderer.broken) return;
        try {
            ShadowRenderer.preTerrain(pass, partialTicks);
        } catch (Throwable t) {
            ShadowRenderer.fail("preTerrain", t);
        }
    }

    public static void postTerrain(int pass) {
        if (ShadowRenderer.broken) return;
        try {
            ShadowRenderer.postTerrain(pass);
        } catch (Throwable t) {
            ShadowRenderer.fail("postTerrain", t);
        }
    }
}
