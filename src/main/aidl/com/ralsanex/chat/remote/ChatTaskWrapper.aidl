package com.ralsanex.chat.remote;

import android.os.Bundle;

interface ChatTaskWrapper {
    Bundle getProperties();
    byte[] req2buf();
    void onTaskEnd();
}
