package com.mellelix.co.link;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unpacks JavaScript packed with Dean Edwards' P.A.C.K.E.R.:
 * eval(function(p,a,c,k,e,d){...}('payload',radix,count,'w0|w1|...'.split('|'),0,{})).
 * Every word of the payload is a number in the given radix that indexes the word list; an empty
 * entry keeps the word as written. The leading "eval" may be missing from the input.
 */
public class JsUnpacker {
    private static final Pattern PACKED = Pattern.compile(
            "\\}\\s*\\(\\s*'((?:[^'\\\\]|\\\\.)*)'\\s*,\\s*(\\d+|\\[\\])\\s*,\\s*(\\d+)\\s*,\\s*'((?:[^'\\\\]|\\\\.)*)'\\.split\\('\\|'\\)",
            Pattern.DOTALL);
    private static final Pattern WORD = Pattern.compile("\\b\\w+\\b");
    private static final String ALPHABET_62 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final String packedJs;

    public JsUnpacker(String packedJs) {
        this.packedJs = packedJs;
    }

    /**
     * Returns the unpacked script, or null when the input is null or not packed.
     */
    public String unpack() {
        if (packedJs == null || !detect()) {
            return null;
        }
        Matcher m = PACKED.matcher(packedJs);
        if (!m.find()) {
            return null;
        }
        String payload = m.group(1).replace("\\\\", "\\").replace("\\'", "'");
        int radix = "[]".equals(m.group(2)) ? 62 : Integer.parseInt(m.group(2));
        String[] symtab = m.group(4).split("\\|", -1);

        Matcher w = WORD.matcher(payload);
        StringBuffer out = new StringBuffer();
        while (w.find()) {
            String word = w.group();
            int index = unbase(word, radix);
            String replacement = word;
            if (index >= 0 && index < symtab.length && symtab[index].length() > 0) {
                replacement = symtab[index];
            }
            w.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        w.appendTail(out);
        return out.toString();
    }

    /**
     * True when the text holds the packer's function header.
     */
    private boolean detect() {
        return packedJs != null
                && Pattern.compile("function\\s*\\(\\s*p\\s*,\\s*a\\s*,\\s*c\\s*,\\s*k\\s*,\\s*e\\s*,").matcher(packedJs).find();
    }

    /**
     * Reads word as a number in the given radix; -1 when it is not one.
     */
    private static int unbase(String word, int radix) {
        if (radix <= 36) {
            try {
                return Integer.parseInt(word, radix);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        int value = 0;
        for (int i = 0; i < word.length(); i++) {
            int digit = ALPHABET_62.indexOf(word.charAt(i));
            if (digit < 0 || digit >= radix) {
                return -1;
            }
            value = value * radix + digit;
        }
        return value;
    }
}
