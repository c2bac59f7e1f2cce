// Stand-in for Flutter's StandardMessageCodec (Flutter is not served). The in-process messenger
// passes values as they are, so the codec only marks how a platform view's creation params come.
package io.flutter.plugin.common;

public class StandardMessageCodec {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
