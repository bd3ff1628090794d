package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModelException;

import java.util.Collection;
import freemarker.template.TemplateModel;

/***
 * Freemarker 数据获取者
 */
public interface TemplateCollectionSource {

    /***
     * 获取模板数据集合键值
     * @return key values
     * @throws TemplateModelException 异常
     */
    Collection getKeys() throws TemplateModelException;

    /***
     * 根据key标识获取单个模板数据
     * @param key the key
     * @return template model
     * @throws TemplateModelException 异常
     */
    TemplateModel getEntry(String key) throws TemplateModelException;
}
