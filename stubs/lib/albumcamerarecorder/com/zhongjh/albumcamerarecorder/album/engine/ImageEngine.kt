// Stands in for the album/camera picker's ImageEngine: how it loads images (the stand-in shows none).
package com.zhongjh.albumcamerarecorder.album.engine

interface ImageEngine
