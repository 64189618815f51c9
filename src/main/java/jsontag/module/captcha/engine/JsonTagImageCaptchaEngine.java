/*
 * Sets up the single captcha factory for a JCaptcha list engine. A random word over lowercase
 * letters and the digits 1-9 is drawn, and a Gimpy factory renders it as exactly four characters
 * in dark random colours and random fonts on a light, noisy 70x30 background. The components are
 * built bottom-up: the colour generators feed the text paster and the background, and those plus
 * the font generator make up the word-to-image step handed to the factory. The fields are only
 * assigned here and are then held by the factory.
 */
package jsontag.module.captcha.engine;

import com.octo.captcha.component.image.backgroundgenerator.BackgroundGenerator;
import com.octo.captcha.component.image.backgroundgenerator.FunkyBackgroundGenerator;
import com.octo.captcha.component.image.color.RandomRangeColorGenerator;
import com.octo.captcha.component.image.fontgenerator.FontGenerator;
import com.octo.captcha.component.image.fontgenerator.RandomFontGenerator;
import com.octo.captcha.component.image.textpaster.RandomTextPaster;
import com.octo.captcha.component.image.textpaster.TextPaster;
import com.octo.captcha.component.image.wordtoimage.ComposedWordToImage;
import com.octo.captcha.component.image.wordtoimage.WordToImage;
import com.octo.captcha.component.word.wordgenerator.RandomWordGenerator;
import com.octo.captcha.component.word.wordgenerator.WordGenerator;
import com.octo.captcha.engine.image.ListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;

import java.awt.Font;

/**
 * 图片验证码引擎，生成4个字符的Gimpy验证码图片
 */
public class JsonTagImageCaptchaEngine extends ListImageCaptchaEngine {
    // 随机生成器,生成Random object,一般为字符串 例如 abcde,12345 等
    private WordGenerator wordGenerator;

    // 文字颜色生成
    private RandomRangeColorGenerator randomRangeColorGeneratorWord;

    // 文字粘贴器
    private TextPaster textPaster;

    // 字体数组
    private Font[] font;

    // 随机字体生成
    private FontGenerator fontGenerator;

    // 背景色生成
    private RandomRangeColorGenerator randomRangeColorGeneratorBg;

    // background paster , FunkyBackgroundGenerator
    private BackgroundGenerator backgroundGenerator;

    // word to image
    private WordToImage wordToImage;

    /**
     * Hook of ListImageCaptchaEngine for registering factories; each component must exist before
     * the one that takes it as a constructor argument, which is why the order below cannot be
     * rearranged.
     */
    protected void buildInitialFactories() {

        // The alphabet has no digit 0 and no capitals. CaptchaUtil lowercases the user's answer
        // before checking it, so typing letters in either case still matches.
        wordGenerator = new RandomWordGenerator("abcdefghijklmnopqrstuvwxyz123456789");

        // 红色的范围
        int[] s0Red = new int[2];
        // Index 0 of a new int[2] is already zero, so each text colour channel ranges over 0-100,
        // which keeps the glyphs dark.
        s0Red[1] = 100;
        // 绿色范围
        int[] s0Green = new int[2];
        s0Green[1] = 100;
        // 蓝色范围
        int[] s0Blue = new int[2];
        s0Blue[1] = 100;
        // 随机颜色生成
        randomRangeColorGeneratorWord = new RandomRangeColorGenerator(s0Red, s0Green, s0Blue);
        // 固定4个字符
        textPaster = new RandomTextPaster(new Integer(4), new Integer(4), randomRangeColorGeneratorWord, true);

        // Each glyph takes one of these three faces at random; the size of 12 given here does not
        // matter, because the generator fixes every glyph at 14.
        font = new Font[3];

        font[0] = new Font("Arial", Font.PLAIN, 12);

        font[1] = new Font("Tahoma", Font.PLAIN, 12);

        font[2] = new Font("Verdana", Font.PLAIN, 12);

        // 创建字体
        fontGenerator = new RandomFontGenerator(new Integer(14), new Integer(14), font);

        // The background channels stay between 210 (or 220) and 255, a light band that contrasts
        // with the 0-100 text colours.
        int[] s1Red = { 210, 255 };

        int[] s1Green = { 220, 255 };

        int[] s1Blue = { 220, 255 };

        randomRangeColorGeneratorBg = new RandomRangeColorGenerator(s1Red, s1Green, s1Blue);

        // 背景生成
        backgroundGenerator = new FunkyBackgroundGenerator(new Integer(70), new Integer(30), randomRangeColorGeneratorBg);

        // 生成图
        wordToImage = new ComposedWordToImage(fontGenerator, backgroundGenerator, textPaster);

        // 注册GimpyFactory
        addFactory(new GimpyFactory(wordGenerator, wordToImage));

    }

}
