/*
 * Hands the loader one ASM transformer, ShadowsTransformer, named by its class name.
 */
package com.welnoza.eisenshadows.asm;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

/** Plugin de carregamento (FMLCorePlugin no manifesto): entrega o ShadowsTransformer ao jogo. */
public class ShadowsLoadingPlugin implements IFMLLoadingPlugin {

    @Override
    public String[] getASMTransformerClass() {
        return new String[]{ShadowsTransformer.class.getName()};
    }
}
