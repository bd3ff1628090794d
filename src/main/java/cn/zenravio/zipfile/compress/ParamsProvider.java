package cn.zenravio.zipfile.compress;

/**
 * 参数提供者
 */
public interface ParamsProvider {
    /**
     * 获取参数
     */
    ProvidedParameters getParameters();
}
