/*
 * Maps bracketed emoticon text tokens to drawable resource ids. The map is filled once, in a
 * static block, when the class first loads. getEmotionMap hands out that single map, so every
 * caller shares the same instance and sees any change made through it.
 */
package com.lanletix.qianxun.chat;

import com.lanletix.qianxun.R;

import java.util.HashMap;

public class EmotionManager {
    /**
     * Built in the static block below, so it is never null by the time getEmotionMap can be
     * called.
     */
    private static HashMap<String, Integer> emotionMap = null;

    static {
        emotionMap = new HashMap<String, Integer>();
        // Keys include the surrounding square brackets, so a lookup must use the whole bracketed
        // token; a bare word without brackets finds nothing.
        emotionMap.put("[哈哈]", R.drawable.d_haha);
        emotionMap.put("[爱你]", R.drawable.d_aini);
        emotionMap.put("[挖鼻]", R.drawable.d_wabishi);
        emotionMap.put("[晕]", R.drawable.d_yun);
        emotionMap.put("[抓狂]", R.drawable.d_zhuakuang);
        emotionMap.put("[哼]", R.drawable.d_heng);
        emotionMap.put("[可爱]", R.drawable.d_keai);
        emotionMap.put("[怒]", R.drawable.d_nu);
        emotionMap.put("[奥特曼]", R.drawable.d_aoteman);
        emotionMap.put("[拜拜]", R.drawable.d_baibai);
        emotionMap.put("[悲伤]", R.drawable.d_beishang);
        emotionMap.put("[鄙视]", R.drawable.d_bishi);
        emotionMap.put("[闭嘴]", R.drawable.d_bizui);
        emotionMap.put("[馋嘴]", R.drawable.d_chanzui);
        emotionMap.put("[吃惊]", R.drawable.d_chijing);
        emotionMap.put("[打哈欠]", R.drawable.d_dahaqi);
        emotionMap.put("[打脸]", R.drawable.d_dalian);
        emotionMap.put("[顶]", R.drawable.d_ding);
        emotionMap.put("[doge]", R.drawable.d_doge);
        emotionMap.put("[肥皂]", R.drawable.d_feizao);
        emotionMap.put("[感冒]", R.drawable.d_ganmao);
        emotionMap.put("[害羞]", R.drawable.d_haixiu);
        emotionMap.put("[汗]", R.drawable.d_han);
        emotionMap.put("[最右]", R.drawable.d_zuiyou);
        emotionMap.put("[嘻嘻]", R.drawable.d_xixi);
        emotionMap.put("[阴险]", R.drawable.d_yinxian);
        emotionMap.put("[鼓掌]", R.drawable.d_guzhang);
        emotionMap.put("[吐]", R.drawable.d_tu);
        emotionMap.put("[委屈]", R.drawable.d_weiqu);
        emotionMap.put("[笑try]", R.drawable.d_xiaoku);
        emotionMap.put("[黑线]", R.drawable.d_heixian);
        // This key was already put above with the same drawable. HashMap replaces the value, so
        // the map still holds one entry for it.
        emotionMap.put("[哼]", R.drawable.d_heng);
        emotionMap.put("[花心]", R.drawable.d_haixiu);
        emotionMap.put("[挤眼]", R.drawable.d_jiyan);
        emotionMap.put("[可怜]", R.drawable.d_kelian);
        emotionMap.put("[酷]", R.drawable.d_ku);
        emotionMap.put("[困]", R.drawable.d_kun);
        emotionMap.put("[懒得理你]", R.drawable.d_landelini);
        emotionMap.put("[浪]", R.drawable.d_lang);
        emotionMap.put("[泪]", R.drawable.d_lei);
        emotionMap.put("[喵]", R.drawable.d_miao);
        emotionMap.put("[男孩儿]", R.drawable.d_nanhaier);
        emotionMap.put("[怒]", R.drawable.d_nu);
        emotionMap.put("[怒骂]", R.drawable.d_numa);
        emotionMap.put("[女孩儿]", R.drawable.d_nvhaier);
        emotionMap.put("[钱]", R.drawable.d_qian);
        emotionMap.put("[亲亲]", R.drawable.d_qinqin);
        emotionMap.put("[傻眼]", R.drawable.d_shayan);
        emotionMap.put("[生病]", R.drawable.d_shengbing);
        emotionMap.put("[失望]", R.drawable.d_shiwang);
        emotionMap.put("[衰]", R.drawable.d_shuai);
        emotionMap.put("[睡觉]", R.drawable.d_shuijiao);
        emotionMap.put("[思考]", R.drawable.d_sikao);
        emotionMap.put("[太开心]", R.drawable.d_taikaixin);
        emotionMap.put("[偷笑]", R.drawable.d_touxiao);
        emotionMap.put("[熊猫]", R.drawable.d_xiongmao);
        emotionMap.put("[嘘]", R.drawable.d_xu);
        emotionMap.put("[右哼哼]", R.drawable.d_youhengheng);
        emotionMap.put("[左哼哼]", R.drawable.d_zuohengheng);
        emotionMap.put("[疑问]", R.drawable.d_yiwen);
        // Repeated keys here and below overwrite earlier entries with equal values, leaving the
        // entry count unchanged.
        emotionMap.put("[晕]", R.drawable.d_yun);
        emotionMap.put("[疑问]", R.drawable.d_yiwen);
        emotionMap.put("[猪头]", R.drawable.d_zhutou);
        emotionMap.put("[最右]", R.drawable.d_zuiyou);
    }

    /**
     * Returns the shared map itself, not a copy, so a caller that adds or removes tokens changes
     * what every other caller sees.
     */
    public static HashMap<String, Integer> getEmotionMap() {
        return emotionMap;
    }

}
