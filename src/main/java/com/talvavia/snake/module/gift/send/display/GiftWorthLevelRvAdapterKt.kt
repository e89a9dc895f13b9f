package com.talvavia.snake.module.gift.send.display
