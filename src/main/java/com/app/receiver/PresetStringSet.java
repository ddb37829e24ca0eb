/*
 * A HashSet filled in its constructor by twenty add calls of decoded strings. Duplicate decodes
 * collapse, so it holds at most twenty entries. reportReferrer creates one per call and checks
 * referrer keys against it to decide which values to replace.
 */
package com.app.receiver;

import com.b1.b2.b3.StringDecoder;

import java.util.HashSet;

final class PresetStringSet extends HashSet<String> {

    PresetStringSet() {
        super();

        add(
                StringDecoder.decode(
                        ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
        add(StringDecoder.decode(
                ""));
    }

}
