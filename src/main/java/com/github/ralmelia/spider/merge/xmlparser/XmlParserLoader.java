/*
 * Reads a classpath resource that lists class names separated by commas and loads each class. Each
 * class whose instance is an XmlPullParser is recorded, and the first class whose instance is an
 * XmlParserLoader becomes the returned loader. The constructor is protected, so load() must come
 * first, because it sets parserClasses and description. createParser then tries the recorded
 * classes in order, and features added by enableFeature apply to parsers created after the call.
 */
package com.github.ralmelia.spider.merge.xmlparser;

import com.github.ralmelia.spider.merge.Debug;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 按配置资源中列出的类名加载XmlPullParser实现。
 */
public final class XmlParserLoader {
  /**
   * Resource lookups go through this class object.
   */
  static final Class selfClass;
  static {
    selfClass = new XmlParserLoader().getClass();
  }

  protected Vector<Class<?>> parserClasses;
  protected String description;
  /**
   * createParser turns on only the entries stored as true.
   */
  protected java.util.Hashtable<String, Boolean> features = new java.util.Hashtable<>();

  protected XmlParserLoader() {
  }

  public static XmlParserLoader load() throws ParserException {
    String cfgText;
    // 载入默认设置
    try {
      InputStream input =
          selfClass.getResourceAsStream(Debug.decode(""));
      if(input == null) {
        // This exception sits inside the try, so the catch below wraps it in a second
        // ParserException.
        throw new ParserException(Debug.decode(""));
      }

      StringBuffer sb = new StringBuffer();
      while(true) {
        int ch = input.read();
        if(ch < 0) {
          break;
        }
        // Each byte becomes one char. Any value of 32 or less is dropped, which removes spaces,
        // tabs, CR and LF, so "a.B, c.D\n" becomes "a.B,c.D".
        if(ch > 32) {
          sb.append( (char)ch);
        }
      }
      input.close();
      // 去掉回车换行
      cfgText = sb.toString();
    }
    catch(Exception exception) {
      throw new ParserException(exception);
    }

    String desc = (Debug.decode("")) +
        (cfgText) +
        (Debug.decode(""));
    XmlParserLoader parserLoader = null;

    // 从文本生成parser
    Vector<Class<?>> parsers = new Vector<>();

    int last = 0;
    // For "a,b": last=0 and comma=1 give "a". Then last=2, indexOf returns -1, and comma=3 gives
    // "b". last=4 ends the loop. An empty segment from ",," makes forName("") fail, and it is
    // skipped.
    while(last < cfgText.length()) {
      int comma = cfgText.indexOf( ',', last);
      if(comma == -1) {
        comma = cfgText.length();
      }
      String className = cfgText.substring(last, comma);
      Class parserClass = null;
      Object parser = null;
      try {
        parserClass = Class.forName(className);
        parser = parserClass.newInstance();
      }
      catch(Exception exception) {
        parser = null;
      }

      if(parserClass != null) {
        boolean isOk = false;
        if(parser instanceof XmlPullParser) {
          parsers.addElement(parserClass);
          isOk = true;
        }

        // One class can match both checks. XmlParserLoader instances after the first one are
        // ignored.
        if(parser instanceof XmlParserLoader) {
          if(parserLoader == null) {
            parserLoader = (XmlParserLoader)parser;
          }
          isOk = true;
        }

        if(!isOk) {
          throw new ParserException(Debug.decode("") +
              (className));
        }
      }

      // 跳过逗号。不用判断substring
      last = comma + 1;
    }

    // Without a loader class in the list, a plain instance receives the parser list.
    if(parserLoader == null) {
      parserLoader = new XmlParserLoader();
    }
    parserLoader.parserClasses = parsers;
    parserLoader.description = desc;
    return parserLoader;
  }

  /**
   * 依次尝试实例化已加载的parser类，并打开所有已启用的特性。
   */
  public final XmlPullParser createParser() throws ParserException {
    if(parserClasses == null) {
      throw new ParserException(Debug.decode("") +
          (this.description));
    }

    if(this.parserClasses.size() == 0) {
      throw new ParserException(Debug.decode("") +
          (this.description));
    }

    StringBuffer errorHistory = new StringBuffer();
    // Classes are tried in configuration order, and the first one that instantiates and accepts
    // its features is returned. Each failure adds its class name and exception to errorHistory for
    // the final message.
    for(int c = 0; c < parserClasses.size(); c++) {
      Class<?> parserClass = parserClasses.elementAt(c);
      try {
        XmlPullParser xmlParser = (XmlPullParser)parserClass.newInstance();
        // 设置所有需要的feature为true
        java.util.Enumeration<String> featureNames = this.features.keys();
        while(featureNames.hasMoreElements()) {
          String key = featureNames.nextElement();
          Boolean enabled = this.features.get(key);
          if(enabled != null && enabled.booleanValue()) {
            // A setFeature exception makes this class fail, and the loop moves on to the next
            // class.
            xmlParser.setFeature(key, true);
          }
        }

        return xmlParser;
      }
      catch(Exception ex) {
        errorHistory.append(parserClass.getName() +
                            (Debug.decode("")) +
                            (ex.toString()) +
                            (Debug.decode("")));
      }
    }

    throw new ParserException(Debug.decode("") +
                              (errorHistory));
  }

  /**
   * Always stores the same decoded key, so repeated calls just overwrite one entry.
   */
  public final void enableFeature() {
    this.features.put(Debug.decode(""), new Boolean(true));
  }
}
