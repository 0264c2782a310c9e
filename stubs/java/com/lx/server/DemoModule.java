// Stand-in of the product's server (not outside code): the business demo module, mid 0x55.
package com.lx.server;

/**
 * DemoService sends its message as command 1 ("<r>text</r>"); the server answers with the same
 * body, which DemoServiceProcess hands back to the caller as the answer's data.
 */
final class DemoModule implements Module {

    @Override
    public void handle(LxServer server, Request request) {
        Module.answer(server, request, request.userId, (s, r, in, user) -> {
            if (r.cid == 1) {
                s.reply(r, 0, r.text());
            } else {
                s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
            }
        });
    }
}
