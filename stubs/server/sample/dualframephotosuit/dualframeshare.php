{"suit": [
  {"api_nm": "Chat Post", "api_url": "https://www.photoapps.example/share/message", "api_icn": "https://www.photoapps.example/icons/message.png"},
  {"api_nm": "Photo Board", "api_url": "https://www.photoapps.example/share/board", "api_icn": "https://www.photoapps.example/icons/board.png"},
  {"api_nm": "Photo Frames", "api_url": "https://www.photoapps.example/apps/frames", "api_icn": "https://www.photoapps.example/icons/frames.png"}
]}
