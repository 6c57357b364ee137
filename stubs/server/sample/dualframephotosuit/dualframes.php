{"suit": [
  {"api_nm": "Collage Maker", "api_url": "https://www.appservice.example/apps/collage", "api_icn": "https://www.appservice.example/icons/collage.png"},
  {"api_nm": "Photo Frames", "api_url": "https://www.appservice.example/apps/frames", "api_icn": "https://www.appservice.example/icons/frames.png"},
  {"api_nm": "Sticker Pad", "api_url": "https://www.appservice.example/apps/stickers", "api_icn": "https://www.appservice.example/icons/stickers.png"},
  {"api_nm": "Blur Studio", "api_url": "https://www.appservice.example/apps/blur", "api_icn": "https://www.appservice.example/icons/blur.png"}
]}
