package org.telvimex.kernel.websocket;

import org.telvimex.kernel.constants.CodeConstants;

/**
 * WebSocket常量定义
 */
public interface WebSocketConstants extends CodeConstants
{
}
