package com.ralsanex.chat.remote;

interface ChatPushMessageFilter {
}
